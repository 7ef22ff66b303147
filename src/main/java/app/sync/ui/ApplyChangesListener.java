/*
 * Handles a button selection by asking the owning SyncViewContainer to apply its diff filter, with
 * no further logic of its own.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyChangesListener extends SelectionAdapter {

    final SyncViewContainer owner;

    ApplyChangesListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.applyDiffFilter();
    }
}
