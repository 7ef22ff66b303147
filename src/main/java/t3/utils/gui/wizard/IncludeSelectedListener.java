/*
 * When selected, moves only the items currently selected in the excluded list into the owning
 * page's included list.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IncludeSelectedListener extends SelectionAdapter {
    final DualListWizardPage page;

    IncludeSelectedListener(DualListWizardPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.moveToIncluded(false);
    }
}
