/*
 * Handles a selection event by calling applyStatusFilter on the owning container, so the view is
 * filtered again by status.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSearchListener extends SelectionAdapter {

    final SyncViewContainer owner;

    ClearSearchListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.applyStatusFilter();
    }
}
