/*
 * Keeps at most one tab per task, keyed by the task's name and type key, so asking to open a task
 * that already has a tab brings that tab forward instead. Each open method checks the map first,
 * builds a closable tab in the active folder of the window's tab folder, attaches a dispose
 * listener that drops the entry when the control goes away, and stores the control last. The
 * SQL-related methods also check feature access, connect asynchronously, and build the tab in a
 * callback, with or without a live connection. Tabs made elsewhere can join the map through
 * registerTab.
 */
package t3.dataman.actions;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import javax.annotation.Nullable;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

import app.compare.ui.CompareAndSyncTab;
import t3.dataman.fieldtree.SqlToMongoTab;
import t3.dataman.sqlexport.gui.MigrationTab;
import db.veltavio.SqlConnection;
import t3.veltavio.connman.ConnectionConfig;
import app.task.ArchiveImportTask;
import app.task.CollectionImportTask;
import app.task.CompareSyncTask;
import app.task.CsvImportTask;
import app.task.FolderImportTask;
import app.task.JsonImportTask;
import app.task.MigrationFromSqlTask;
import app.task.MigrationToSqlTask;
import app.task.SqlImportTask;
import app.task.Task;
import t3.f.task.ui.Refreshable;
import app.utils.AppSupport;
import app.utils.FutureUtils;
import app.utils.StudioFeature;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.SqlConnectionManager;
import t3.utils.docexport.ImportConfig;
import t3.utils.export.bsonimport.BsonImportPanel;
import t3.utils.export.bsonimport.CsvImportPanel;
import t3.utils.export.bsonimport.CollectionImportPanel;
import t3.utils.export.bsonimport.ArchiveImportPanel;
import t3.utils.export.bsonimport.JsonImportPanel;
import t3.utils.export.columns.SqlImportTab;
import t3.utils.export.sqlimport.SqlImportUnit;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.sqlexport.SqlExportJob;
import t3.utils.stats.Telemetry;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ad.tabfolder.DragTabFolder;

/**
 * Single registry of the tabs opened for tasks.
 */
public class TabManager {

    /**
     * Taken from the window's single instance once, when the manager is first created; later
     * changes to that instance are not seen here.
     */
    private AppWindow appWindow = AppWindow.getInstance();

    /**
     * Set by getInstance on the first request and returned from then on.
     */
    private static TabManager instance;

    /**
     * Open tabs, keyed by the name and type of their task.
     */
    private BiMap<Pair<String, String>, Control> controlByKey = HashBiMap.create();


    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private TabManager() {}

    /**
     * Creates the manager on the first call and returns that same object on each later call.
     */
    public static TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    /**
     * Tasks named "Orders" with the same type key share one tab, while the same name with a
     * different type key gets a tab of its own.
     */
    private Pair<String, String> keyOf(Task task) {
        return new Pair<>(task.getName(), task.getTypeKey());
    }

    /**
     * A task is open if a tab has been created for it and this tab is not disposed yet.
     */
    private boolean isOpen(Task task) {
        return controlByKey.containsKey(keyOf(task));
    }

    /**
     * Brings a tab forward and focuses it only if the folder can still find its item; otherwise
     * nothing happens and no new tab is made.
     */
    private void activateTab(Control tabControl) {
        if (appWindow.tabFolder.findItem(tabControl) != null) {
            appWindow.tabFolder.activateControl(tabControl);
            tabControl.setFocus();
        }
    }

    /**
     * Records a control that was created elsewhere for the task. Because the map is a BiMap, a
     * control's current key is found through the inverse view, so a renamed task moves its entry
     * instead of leaving a key that no longer matches.
     */
    public void registerTab(Control control, Task task) {
        // check if it was already registered earlier; re-key it if its task key has changed.
        Pair<String, String> oldKey = controlByKey.inverse().get(control);
        if (oldKey == null) {
            controlByKey.put(keyOf(task), control);

            // Only a newly seen control gets a dispose listener; a re-keyed control already has
            // one, so none is added twice.
            trackDisposal(control);
        } else {
            Pair<String, String> currentKey = keyOf(task);
            if (!oldKey.equals(currentKey)) {
                // The old entry must be removed first, because a BiMap rejects putting a control
                // that is still bound to another key.
                controlByKey.remove(oldKey);
                controlByKey.put(currentKey, control);
            }
        }
    }

    /**
     * On disposal the entry is removed through the inverse view, by control rather than by key, so
     * it is still found after a re-key and isOpen turns false once the tab closes.
     */
    private void trackDisposal(Control c) {
        c.addDisposeListener(disposeEvent -> {
            Pair<String, String> key = controlByKey.inverse().remove(c);
        });
    }

    // =============================================

    public void openCsvImportTab(CsvImportTask ct) {
        // An already open tab for the same key is activated rather than opening a second one.
        if (isOpen(ct)) {
            activateTab(controlByKey.get(keyOf(ct)));
            return;
        }

        // The tab item is created in whichever folder is active now, and the panel is parented to
        // that same folder.
        DragTabFolder top = appWindow.tabFolder.getActiveFolder();
        ClosableTab item = appWindow.tabFolder.addItem(top, SWT.NONE, 0, false);
        item.setShowClose(true);

        // The panel is built from the parent CSV task's name and import unit, while the tab text
        // shows this task's own name.
        CsvImportTask folderTask = ct.getParentCsv();

        CsvImportPanel csvImportPanel = new CsvImportPanel(top, item, folderTask.getName(), folderTask.getCsvImportUnit());
        item.setText(ct.getName());
        item.setControl(csvImportPanel);

        appWindow.tabFolder.selectItem(item);
        appWindow.configureForServer(appWindow.getShell());

        // Tracking and storing come last, so a panel constructor that throws leaves no entry in
        // the map.
        trackDisposal(csvImportPanel);
        controlByKey.put(keyOf(ct), csvImportPanel);
    }

    public void openFolderImportTab(FolderImportTask ft) {
        if (isOpen(ft)) {
            activateTab(controlByKey.get(keyOf(ft)));
            return;
        }

        // The window builds the folder import tab itself; this method adds only the one-tab check
        // and the registration.
        BsonImportPanel p = appWindow.openFolderImportTab(ft);
        trackDisposal(p);

        controlByKey.put(keyOf(ft), p);
    }

    public void openArchiveImportTab(ArchiveImportTask e) {
        if (isOpen(e)) {
            activateTab(controlByKey.get(keyOf(e)));
            return;
        }

        // As with folder imports, the window builds the tab and this method keeps the map in step.
        ArchiveImportPanel archiveImportPanel = appWindow.openArchiveImportTab(e);
        trackDisposal(archiveImportPanel);

        controlByKey.put(keyOf(e), archiveImportPanel);
    }

    public void openCollectionImportTab(CollectionImportTask ctd) {
        if (isOpen(ctd)) {
            activateTab(controlByKey.get(keyOf(ctd)));
            return;
        }

        DragTabFolder top = appWindow.tabFolder.getActiveFolder();
        ClosableTab dataTab = appWindow.tabFolder.addItem(top, SWT.NONE, 0, false);
        dataTab.setShowClose(true);
        // Unlike the CSV case, the panel takes this task's own name and its collection import
        // unit.
        CollectionImportPanel dataPanel = new CollectionImportPanel(top, dataTab, ctd.getName(), ctd.getCollectionImportUnit());
        dataTab.setText(ctd.getName());
        dataTab.setControl(dataPanel);
        appWindow.tabFolder.selectItem(dataTab);
        appWindow.configureForServer(appWindow.getShell());

        trackDisposal(dataPanel);
        controlByKey.put(keyOf(ctd), dataPanel);
    }

    public void openJsonImportTab(JsonImportTask jt) {
        if (isOpen(jt)) {
            activateTab(controlByKey.get(keyOf(jt)));
            return;
        }

        DragTabFolder top = appWindow.tabFolder.getActiveFolder();
        ClosableTab item = appWindow.tabFolder.addItem(top, SWT.NONE, 0, false);
        item.setShowClose(true);

        // The panel receives all the units of the JSON task at once.
        JsonImportPanel jsonImportPanel = new JsonImportPanel(top, item, jt.getName(), jt.getUnits());
        item.setText(jt.getName());
        item.setControl(jsonImportPanel);

        appWindow.tabFolder.selectItem(item);
        appWindow.configureForServer(appWindow.getShell());

        trackDisposal(jsonImportPanel);
        controlByKey.put(keyOf(jt), jsonImportPanel);
    }

    public void openSqlImportTab(SqlImportTask task) {
        if (isOpen(task)) {
            activateTab(controlByKey.get(keyOf(task)));
            return;
        }

        // The feature check comes after the open-tab check, so an existing tab can still be
        // brought forward without access to SQL import.
        if (!AppSupport.checkFeatureAccessAndPrompt(appWindow.getShell(), StudioFeature.SQL_IMPORT)) {
            return;
        }
        Telemetry.INSTANCE.logOpenedSqlImportTab();

        // An id with no matching saved connection skips connecting and loads the tab at once with
        // no connection.
        ConnectionConfig sqlConnection = (ConnectionConfig) SqlConnectionManager.getInstance().findById(task.getImportUnit().getSourceConnectionId());
        if (sqlConnection == null) {
            loadSqlImportTab(task, null);
        } else {
            // Both outcomes of the connect go through SwtUtils.asyncExec, and a failed connect
            // loads the tab with a null connection, so every path ends in the same loader.
            FutureUtils.addCallback(appWindow.connectAsync(sqlConnection),
                    conn -> SwtUtils.asyncExec(() -> loadSqlImportTab(task, (SqlConnection) conn)),
                    e -> SwtUtils.asyncExec(() -> loadSqlImportTab(task, null)));
        }
    }

    /**
     * Builds the SQL import tab. With no connection the user is asked whether to open anyway:
     * declining leaves no tab, and accepting clears the source connection id on the unit the task
     * returned.
     */
    private void loadSqlImportTab(SqlImportTask task, @Nullable SqlConnection connection) {
        SqlImportUnit unit = task.getImportUnit();
        String tabName = task.getName();

        if (connection == null) {
            boolean confirmed = Dialogs.confirmWithLabel(appWindow.getShell(),
                    "Failed to open SQL connection",
                    "The SQL connection that was used when configuring this import cannot be reopened. This could be because the server is down or otherwise unreachable, or the connection details are no longer valid.\n\n" +
                            "Do you wish to open the import screen with this configuration anyway? The functionality will be limited until you provide a working SQL connection.", "Open anyway");
            if (!confirmed) {
                return;
            } else {
                unit.setSourceConnectionId(null);
            }
        }

        Telemetry.INSTANCE.logOpenedSqlImportTab();

        DragTabFolder top = appWindow.tabFolder.getActiveFolder();
        ClosableTab item = appWindow.tabFolder.addItem(top, SWT.NONE, 0, false);
        item.setShowClose(true);
        item.setText(tabName);

        // The panel is made from the saved unit plus the connection, which may be null.
        SqlImportTab panel = SqlImportTab.createFromSettings(top, item, unit, tabName, connection);
        item.setControl(panel);

        appWindow.tabFolder.selectItem(item);

        trackDisposal(panel);
        controlByKey.put(keyOf(task), panel);
    }

    public void openMigrationFromSqlTab(MigrationFromSqlTask task) {
        if (isOpen(task)) {
            activateTab(controlByKey.get(keyOf(task)));
            return;
        }

        if (!AppSupport.checkFeatureAccessAndPrompt(appWindow.getShell(), StudioFeature.SQL_MIGRATION)) {
            return;
        }

        // The source connection id comes from the task's job, which also feeds the panel below.
        ConnectionConfig sqlConnection = (ConnectionConfig) SqlConnectionManager.getInstance().findById(task.getJob().getSourceConnectionId());
        if (sqlConnection == null) {
            loadMigrationFromSqlTab(task, null);
        } else {
            FutureUtils.addCallback(appWindow.connectAsync(sqlConnection),
                    conn -> SwtUtils.asyncExec(() -> loadMigrationFromSqlTab(task, (SqlConnection) conn)),
                    e -> SwtUtils.asyncExec(() -> loadMigrationFromSqlTab(task, null)));
        }
    }

    /**
     * Follows the same flow as the SQL import loader. For example, a job whose source id is null
     * opens straight away with no prompt, even though the connection is null.
     */
    private void loadMigrationFromSqlTab(MigrationFromSqlTask task, @Nullable SqlConnection connection) {
        ImportConfig config = task.getJob();
        String tabName = task.getName();

        // Only a connection that the task names can have failed to open.
        if (connection == null && config.getSourceConnectionId() != null) {
            boolean confirmed = Dialogs.confirmWithLabel(appWindow.getShell(),
                    "Failed to open SQL connection",
                    "The SQL connection that was used when configuring this import cannot be reopened. This could be because the server is down or otherwise unreachable, or the connection details are no longer valid.\n\n" +
                            "Do you wish to open the import screen with this configuration anyway? The functionality will be limited until you provide a working SQL connection.", "Open anyway");
            if (!confirmed) {
                return;
            } else {
                config.setSourceConnectionId(null);
            }
        }

        Telemetry.INSTANCE.logOpenedMigrationFromSqlTab();

        DragTabFolder top = appWindow.tabFolder.getActiveFolder();
        ClosableTab item = appWindow.tabFolder.addItem(top, SWT.NONE, 0, false);
        item.setShowClose(true);
        item.setText(tabName);

        // The panel is built from the job config and whichever connection was reached, possibly
        // null.
        SqlToMongoTab panel = SqlToMongoTab.createWithConfig(top, item, config, tabName, connection);
        item.setControl(panel);

        appWindow.tabFolder.selectItem(item);

        trackDisposal(panel);
        controlByKey.put(keyOf(task), panel);
    }

    public void openMigrationToSqlTab(MigrationToSqlTask task) {
        if (isOpen(task)) {
            activateTab(controlByKey.get(keyOf(task)));
            return;
        }

        if (!AppSupport.checkFeatureAccessAndPrompt(appWindow.getShell(), StudioFeature.SQL_MIGRATION)) {
            return;
        }

        // A migration to SQL resolves the job's target connection, not a source.
        ConnectionConfig connection = (ConnectionConfig) SqlConnectionManager.getInstance().findById(task.getJob().getTargetConnectionId());
        if (connection == null) {
            loadMigrationToSqlTab(task, null);
        } else {
            FutureUtils.addCallback(appWindow.connectAsync(connection),
                    conn -> SwtUtils.asyncExec(() -> loadMigrationToSqlTab(task, (SqlConnection) conn)),
                    e -> SwtUtils.asyncExec(() -> loadMigrationToSqlTab(task, null)));
        }
    }

    /**
     * Works on the object returned by the job's copy method, so clearing the target id below
     * changes that object rather than task.getJob().
     */
    private void loadMigrationToSqlTab(MigrationToSqlTask task, @Nullable SqlConnection connection) {
        SqlExportJob unit = task.getJob().copy();
        String tabName = task.getName();

        // The prompt appears only for jobs that export to a server; other jobs open with a null
        // connection without asking.
        if (unit.isExportToServer() && connection == null) {
            boolean confirmed = Dialogs.confirmWithLabel(appWindow.getShell(),
                    "Failed to open SQL connection",
                    "The SQL connection that was used when configuring this export cannot be reopened. This could be because the server is down or otherwise unreachable, or the connection details are no longer valid.\n\n" +
                            "Do you wish to open the export screen with this configuration anyway? The functionality will be limited until you provide a working SQL connection.", "Open anyway");
            if (!confirmed) {
                return;
            } else {
                unit.setTargetConnectionId(null);
            }
        }

        Telemetry.INSTANCE.logOpenedMigrationToSqlTab();

        DragTabFolder top = appWindow.tabFolder.getActiveFolder();
        ClosableTab item = appWindow.tabFolder.addItem(top, SWT.NONE, 0, false);
        item.setShowClose(true);
        item.setText(tabName);

        MigrationTab panel = MigrationTab.createFromConfig(top, item, unit, tabName, connection);
        item.setControl(panel);

        appWindow.tabFolder.selectItem(item);

        trackDisposal(panel);
        controlByKey.put(keyOf(task), panel);
    }

    public void openCompareAndSyncTab(CompareSyncTask cst) {
        if (isOpen(cst)) {
            activateTab(controlByKey.get(keyOf(cst)));
            return;
        }

        // Both Mongo connections are resolved from the comparison set's ids, with no feature check
        // or async connect on this path.
        MongoConnectionInfo left = ConnectionManager.getInstance().findById(cst.getComparisonSet().getSourceConnectionId());
        MongoConnectionInfo right = ConnectionManager.getInstance().findById(cst.getComparisonSet().getTargetConnectionId());

        Telemetry.INSTANCE.logOpenedDataCompareAndSync();

        DragTabFolder top = appWindow.tabFolder.getActiveFolder();
        ClosableTab item = appWindow.tabFolder.addItem(top, SWT.NONE, 0, false);
        item.setShowClose(true);
        item.setText(cst.getName());

        // The panel is created empty and then filled by load. The control that load returns, not
        // necessarily this panel, is the one tracked and stored.
        CompareAndSyncTab panel = new CompareAndSyncTab(top, item, null, null, null, null, appWindow.createComparisonRunner());
        item.setControl(panel);

        appWindow.tabFolder.selectItem(item);

        CompareAndSyncTab tab = panel.load(left, right, cst.getName(), cst.getComparisonSet());

        trackDisposal(tab);
        controlByKey.put(keyOf(cst), tab);
    }

    /**
     * Tells an open tab that its task changed, but only if the tab implements Refreshable; closed
     * tasks and other tab kinds are ignored.
     */
    public void refreshTab(Task task) {
        if (isOpen(task)) {
            Control tab = controlByKey.get(keyOf(task));
            if (tab instanceof Refreshable) {
                Refreshable refreshable = (Refreshable) tab;
                refreshable.onTaskChanged();
            }
        }
    }
}
