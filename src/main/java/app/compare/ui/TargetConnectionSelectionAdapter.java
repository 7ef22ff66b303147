/*
 * Replaces the target connection. The user picks a connection in a dialog, the old target is
 * disconnected, and once the new connection is made the target tree is rebuilt on the UI thread.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.ui.SwtUtils;

class TargetConnectionSelectionAdapter extends SelectionAdapter {

    final Composite parent;
    final CompareAndSyncTab panel;

    TargetConnectionSelectionAdapter(CompareAndSyncTab panel, Composite composite) {
        this.panel = panel;
        parent = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        // Runs before the dialog opens, so it happens even when the user cancels.
        panel.prepareConnectionChange();
        MongoConnectionInfo mongoConnectionInfo =
            ConnectionManager.getInstance().selectConnection(parent.getShell());
        // Null means no connection was chosen; the current target connection stays as it is.
        if (mongoConnectionInfo == null) {
            return;
        }
        if (panel.targetConnection != null) {
            ConnectionManager.getInstance().disconnect(panel.targetConnection);
        }
        panel.connectTarget(mongoConnectionInfo, conn -> {
            panel.targetConnection = conn;
            // The tree refresh is posted through asyncExecIfAlive, with the panel passed to it as
            // the widget to check.
            SwtUtils.asyncExecIfAlive(panel, (Runnable) () ->
                panel.populateTree(true, conn, panel.targetViewer));
        });
    }
}
