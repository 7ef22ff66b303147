/*
 * Reloads the current page when the page-size combo or its linked control is selected. The page
 * size is updated first whenever an entry is chosen.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.OperatingSystem;

class SearchSelectionListener extends SelectionAdapter {

    final SyncViewContainer owner;

    // On Windows the first selection event is ignored
    boolean skipNextSelection = OperatingSystem.isWindows();

    SearchSelectionListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A selection index of -1 means no list entry is chosen, so the page size is read only
        // when an entry is selected.
        if (owner.pageSizeCombo.getSelectionIndex() >= 0) {
            owner.pageSize = owner.readPageSize();
        }

        // Once the flag has been cleared, every later event reloads the page.
        if (skipNextSelection) {
            skipNextSelection = false;
        }
        else {
            owner.loadPage(owner.pageStart, owner.pageSize);
        }
    }
}
