/*
 * Keeps a data compare and sync setup, a ComparisonSet naming a source and a target connection, as
 * a task. Running it first looks up both connection infos. Then, on the UI shell, it connects to
 * the source, then to the target, and only once it holds both connections does it start the
 * comparison through a runner from the main window. A failed connection shows an error dialog and
 * ends the chain. Saving and loading use an uppercase "VERSION" key, with the set nested as a map.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;

import app.compare.ui.ComparisonSet;
import app.compare.ui.ComparisonTaskRunner;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import t3.f.task.ui.MigrationType;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.SwtUtils;

public class CompareSyncTask extends Task {

    private static final int VERSION = 1;

    private ComparisonSet comparisonSet;

    public CompareSyncTask(String name, ComparisonSet comparisonSet) {
        super(name, MigrationType.DCS);
        this.comparisonSet = comparisonSet;
    }

    private CompareSyncTask(UUID uuid, String name, ComparisonSet comparisonSet) {
        super(uuid, name, MigrationType.DCS);
        this.comparisonSet = comparisonSet;
    }

    protected static CompareSyncTask fromMap(UUID id, String name, Map map) {
        CompareSyncTask compareSyncTask;

        // Maps written with a different version load as null.
        if (map.get("VERSION").equals(VERSION)) {
            Map comparisonSetMap = (Map) map.get("comparisonSet");
            ComparisonSet cs = ComparisonSet.fromMap(comparisonSetMap);
            compareSyncTask = new CompareSyncTask(id, name, cs);
            return compareSyncTask;
        }
        return null;
    }

    public ComparisonSet getComparisonSet() {
        return comparisonSet;
    }

    @Override
    protected List getConnectionIds() {
        return ImmutableList.of(
                this.comparisonSet.getSourceConnectionId(),
                this.comparisonSet.getTargetConnectionId()
        );
    }

    @Override
    public void enqueue() {
        // Without a license nothing happens; no tab opens and nothing is reported here.
        if (isLicensed()) {
            TabManager.getInstance().openCompareAndSyncTab(this);
        }
    }


    @Override
    public void run(LocalDateTime startTime) {
        if (!isReady()) {
            return;
        }

        // The runner, the shell and both connection infos are fetched before scheduling, so the
        // callbacks below reuse these values.
        ComparisonTaskRunner runner = AppWindow.getInstance().createComparisonRunner();
        Shell shell = AppWindow.getInstance().getShell();
        MongoConnectionInfo sourceConnInfo = ConnectionManager.getInstance().findById(comparisonSet.getSourceConnectionId());
        MongoConnectionInfo targetConnInfo = ConnectionManager.getInstance().findById(comparisonSet.getTargetConnectionId());

        SwtUtils.runOnceFor(shell, () -> {
            connectSource(shell, sourceConnInfo, (sConn) -> {
                connectTarget(shell, targetConnInfo, (tConn) -> {
                    // The comparison receives the task name and the start time passed to run, not
                    // the time the connections were made.
                    runner.startComparisonWithOptions(sConn, tConn, comparisonSet, false, getName(), startTime);
                });
            });
        });
    }

    /**
     * Connects on the calling thread and passes the connection to next; on any exception next is
     * not called and an error dialog is queued.
     */
    private void connectSource(Shell shell, MongoConnectionInfo sourceInfo, Consumer<MongoConnection> next) {
        try {
            MongoConnection sourceConn = ConnectionManager.getInstance().getConnector().connect(sourceInfo);
            next.accept(sourceConn);
        } catch (Exception e) {
            // The dialog is queued on the shell's display rather than shown directly from this
            // callback.
            SwtUtils.asyncExecOn(shell.getDisplay(), () -> {
                Dialogs.showErrorWithException(shell, "Failed to Connect", "Failed to Connect to Source", e);
            });
        }
    }

    /**
     * Works like connectSource, but for the target and with a target-specific message.
     */
    private void connectTarget(Shell shell, MongoConnectionInfo targetConnectionInfo, Consumer<MongoConnection> next) {
        try {
            MongoConnection targetConnection = ConnectionManager.getInstance().getConnector().connect(targetConnectionInfo);
            next.accept(targetConnection);
        } catch (Exception e) {
            SwtUtils.asyncExecOn(shell.getDisplay(), () -> {
                Dialogs.showErrorWithException(shell, "Failed to Connect", "Failed to Connect to Target", e);
            });
        }
    }


    @Override
    protected Map toMap() {
        Map map = super.toMap();
        map.put("VERSION", VERSION);
        map.put("comparisonSet", comparisonSet.toMap());
        return map;
    }

    public CompareSyncTask getParentCompare() {
        return (CompareSyncTask) super.copy();
    }


    @Override
    public String getSummary() {
        // Heading, a blank line, then the set's own summary.
        return "Data Compare & Sync\n\n" + comparisonSet.getSummary();
    }

    @Override
    public Task copy() {
        return getParentCompare();
    }
}
