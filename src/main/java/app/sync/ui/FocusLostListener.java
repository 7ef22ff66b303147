/*
 * When the control loses focus, it cancels a pending refresh and stores the page size read back
 * from the control, without reloading a page.
 */
package app.sync.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostListener extends FocusAdapter {

    final SyncViewContainer owner;

    FocusLostListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        owner.cancelPendingRefresh();
        owner.pageSize = owner.readPageSize();
    }
}
