/*
 * Shows the server's build information as a fully expanded document tree. refresh asks the server
 * commands for it asynchronously. Unless the display is gone, each callback continues on the UI
 * thread: a result clears the busy state and goes to onResult, and an error is shown with a
 * refresh option.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.dataman.actions.AppWindow;
import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import t3.utils.gui.dialog.Dialogs;

public class ServerBuildInfoView extends DocumentViewBase {

    public ServerBuildInfoView(Composite parent, AppWindow window, MongoConnection dbCon) {
        super(parent, window, dbCon);
        titleLabel.setText("Server Build Info");
    }

    @Override public void refresh() {
        if (busy) Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
        else {
            Display display = getDisplay();
            connection.getServerCommands().readBuildInfo(connection, state -> {
                if (display.isDisposed()) return;
                display.asyncExec(() -> {
                    resetBusyState();
                    onResult(state, false);
                });
            }, ex -> {
                if (display.isDisposed()) return;
                display.asyncExec(() -> {
                    showExceptionWithRefresh("Server Build Info", ex);
                    // A failure also clears the busy state, after the error has been shown.
                    resetBusyState();
                });
            });
            startStatus("Reading server build info", true, false);
            refreshNeeded = false;
        }
    }

    @Override
    public void onResult(QueryState state, boolean addToHistory) {
        if (isDisposed()) return;
        super.onResult(state, addToHistory);
        // Expanding every node shows all build fields at once, without opening nested entries by
        // hand.
        view.getTreeView().getTreeViewer().expandAll();
    }
}
