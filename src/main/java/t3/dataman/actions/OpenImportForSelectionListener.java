/*
 * Selection handler that holds the app window directly rather than a menu bar, and calls its
 * openImportForSelection on each selection.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenImportForSelectionListener extends SelectionAdapter {

    final AppWindow item;

    OpenImportForSelectionListener(AppWindow item) {
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        item.openImportForSelection();
    }
}
