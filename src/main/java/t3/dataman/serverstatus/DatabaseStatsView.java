/*
 * Shows a database's statistics as one named document. refresh requests them asynchronously, and
 * on the UI thread the returned document is wrapped in a QueryState built for this connection,
 * database and collection. That state is passed to onResult, which displays it with the tree fully
 * expanded.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.dataman.actions.AppWindow;
import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import t3.utils.aj.query.FindQuery;
import t3.utils.gui.dialog.Dialogs;

public class DatabaseStatsView extends DocumentViewBase {

    public DatabaseStatsView(Composite parent, AppWindow window, MongoConnection dbCon) {
        super(parent, window, dbCon);
        titleLabel.setText("Database Statistics");
    }

    @Override public void refresh() {
        if (busy) Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
        else {
            Display display = getDisplay();
            // A callback may fire after the display is gone, so it returns early in that case;
            // otherwise it queues its work on the UI thread.
            connection.getStatsCommands().readDatabaseStats(database, status -> {
                if (display.isDisposed()) return;
                display.asyncExec(() -> {
                    resetBusyState();
                    FindQuery q = FindQuery.forConnection(connection, database, collection);
                    QueryState queryState = new QueryState(q);
                    queryState.addEntry(status);
                    status.setName("(1) {database stats}");
                    onResult(queryState, false);
                });
            }, ex -> {
                if (display.isDisposed()) return;
                display.asyncExec(() -> showExceptionWithRefresh("Database Statistics", ex));
            });
            startStatus("Reading statistics", true, false);
            refreshNeeded = false;
        }
    }

    @Override
    public void onResult(QueryState state, boolean addToHistory) {
        // A result can arrive after the view was closed, and skipping it avoids touching disposed
        // widgets.
        if (isDisposed()) return;
        super.onResult(state, addToHistory);
        view.getTreeView().getTreeViewer().expandAll();
    }
}
