/*
 * On selection it re-applies the status filter, unless the widget's data is the string "exited",
 * in which case the event is ignored.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExitedFilterListener extends SelectionAdapter {

    final SyncViewContainer owner;

    ExitedFilterListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if ("exited".equals(e.widget.getData())) {
            return;
        }

        owner.applyStatusFilter();
    }
}
