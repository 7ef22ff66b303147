/*
 * Moves back one page after cancelling any pending refresh. Nothing is loaded when the view is
 * already at offset 0.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousPageListener extends SelectionAdapter {

    final SyncViewContainer owner;

    PreviousPageListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.cancelPendingRefresh();
        if (owner.pageStart == 0) {
            return;
        }

        // The offset is clamped at zero: a start of 30 with a page size of 50 gives max(0, -20) =
        // 0.
        int offset = Math.max(0, owner.pageStart - owner.pageSize);
        owner.loadPage(offset, owner.pageSize);
    }
}
