/*
 * When its button is selected, moves every item in the page's included list back to the excluded
 * list.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExcludeAllListener extends SelectionAdapter {
    final DualListWizardPage page;

    ExcludeAllListener(DualListWizardPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.moveToExcluded(true);
    }
}
