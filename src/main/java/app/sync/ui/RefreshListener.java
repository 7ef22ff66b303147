/*
 * Cancels any pending refresh and then asks the container to refresh at once, so the two cannot
 * run back to back.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {

    final SyncViewContainer owner;

    RefreshListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.cancelPendingRefresh();
        owner.refresh();
    }
}
