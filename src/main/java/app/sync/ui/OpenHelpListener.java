/*
 * Opens a LegendDialog whose parent is the container's shell each time the control is selected.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.compare.ui.LegendDialog;

class OpenHelpListener extends SelectionAdapter {

    final SyncViewContainer owner;

    OpenHelpListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        new LegendDialog(owner.getShell()).open();
    }
}
