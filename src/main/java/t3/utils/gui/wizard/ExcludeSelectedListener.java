/*
 * When selected, moves only the items currently selected in the included list back to the page's
 * excluded list.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExcludeSelectedListener extends SelectionAdapter {
    final DualListWizardPage page;

    ExcludeSelectedListener(DualListWizardPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.moveToExcluded(false);
    }
}
