/*
 * Handles the reload button by calling reloadFunctionList, which shows an in-progress message
 * instead if another operation is running.
 */
package t3.dataman.functions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
    final StoredFunctionsPanel owner;

    RefreshSelectionListener( StoredFunctionsPanel owner ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.reloadFunctionList();
    }
}
