package t3.dataman.serverstatus;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.dataman.actions.AppWindow;
import app.utils.QueryState;
import app.utils.connman.Connection2;
import t3.utils.gui.dialog.Dialogs;

public class ServerBuildInfoView extends DocumentViewBase {

    public ServerBuildInfoView(Composite parent, AppWindow window, Connection2 dbCon) {
        super(parent, window, dbCon);
        titleLabel.setText("Server Build Info");
    }

    @Override public void refresh() {
        if (busy) Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
        else {
            Display display = getDisplay();
            connection.getServerCommands().readBuildInfo(connection, state -> {
                // If the display is disposed, the result is dropped. asyncExec on a disposed
                // display would throw.
                if (display.isDisposed()) return;
                display.asyncExec(() -> {
                    stopProgress();
                    display(state, false);
                });
            }, ex -> {
                if (display.isDisposed()) return;
                display.asyncExec(() -> {
                    // The error is reported first, then progress is stopped so the view is no
                    // longer marked busy.
                    reportError("Server Build Info", ex);
                    stopProgress();
                });
            });
            startProgress("Reading server build info", true, false);
            needsRefresh = false;
        }
    }

    @Override
    public void display(QueryState state, boolean addToHistory) {
        // The view may be disposed before the queued result arrives.
        if (isDisposed()) return;
        super.display(state, addToHistory);
        resultView.getTreeView().getTreeViewer().expandAll();
    }
}
