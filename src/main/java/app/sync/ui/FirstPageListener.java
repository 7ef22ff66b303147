/*
 * Cancels any pending refresh, then loads the page starting at offset 0 using the current page
 * size.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstPageListener extends SelectionAdapter {

    final SyncViewContainer owner;

    FirstPageListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.cancelPendingRefresh();
        owner.loadPage(0, owner.pageSize);
    }
}
