/*
 * Cancels a pending refresh, then loads the page that follows the current one. The new offset is
 * the current start plus the number of documents now loaded: a start of 50 with 25 documents gives
 * 75.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextPageListener extends SelectionAdapter {

    final SyncViewContainer owner;

    NextPageListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.cancelPendingRefresh();
        owner.loadPage(owner.pageStart + owner.sourceDocuments.size(), owner.pageSize);
    }
}
