/*
 * When its button is selected, moves every item in the excluded list into the owning wizard page's
 * included list.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IncludeAllListener extends SelectionAdapter {
    final DualListWizardPage page;

    IncludeAllListener(DualListWizardPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.moveToIncluded(true);
    }
}
