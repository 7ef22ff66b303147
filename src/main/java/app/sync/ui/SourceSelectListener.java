/*
 * On selection it copies every item in the SOURCE direction by calling syncAllItems on the owning
 * container.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class SourceSelectListener extends SelectionAdapter {

    final SyncViewContainer owner;

    SourceSelectListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.syncAllItems(CopyDirection.SOURCE);
    }
}
