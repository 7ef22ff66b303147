/*
 * Forwards each tab change in the dialog to updateButtonVisibility, so the Validate button's
 * visibility follows the selected tab.
 */
package t3.dataman.addcollection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectionListener extends SelectionAdapter {

    final AddCollectionDialog dialog;

    TabSelectionListener(AddCollectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        dialog.updateButtonVisibility();
    }
}
