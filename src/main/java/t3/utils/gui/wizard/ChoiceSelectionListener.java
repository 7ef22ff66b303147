/*
 * Refreshes the radio page after each radio selection, which updates its description text, but
 * only while the description label exists and is not disposed.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.SwtUtils;

class ChoiceSelectionListener extends SelectionAdapter {
    final RadioChoicePage page;

    ChoiceSelectionListener(RadioChoicePage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (!SwtUtils.isNullOrDisposed(this.page.descriptionLabel)) {
            this.page.refresh();
        }
    }
}
