/*
 * A Composite that edits and runs an SQL-to-MongoDB import configuration through an Overview tab
 * listing import units, one closable tab per opened unit, a task toolbar and a progress strip. The
 * factories build either a fresh config or two copies of a saved one, and the constructor then
 * builds the UI and attaches any connection given. Attaching creates the ForeignKeyCache that
 * table import, unit building and metadata prefetch all read. Schema fetches and prefetches run on
 * single-thread executors, and their callbacks post back to the display thread before touching
 * widgets. The title star and the close prompt both come from comparing the live config's map form
 * with the snapshot taken at load or save.
 */
package t3.dataman.fieldtree;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.TabManager;
import db.veltavio.ForeignKey;
import db.veltavio.SqlConnection;
import db.veltavio.TableName;
import app.task.MigrationFromSqlTask;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.Refreshable;
import t3.f.task.ui.TaskToolBar;
import t3.f.task.ui.UnsavedChangesDialog;
import app.utils.ExternalLink;
import app.utils.FutureUtils;
import app.utils.NamedThread;
import app.utils.ReadyCheck;
import app.utils.TextUtils;
import app.utils.connman.ProgressDialog;
import t3.utils.docexport.Dataset;
import t3.utils.docexport.DatasetConfiguration;
import t3.utils.docexport.ImportConfig;
import t3.utils.docexport.ImportUnit;
import t3.utils.docexport.ValidationError;
import t3.utils.export.connection.ConnectionPanel;
import t3.utils.gui.CloseVetoable;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ui.tabfolder.TabHeaderPanel;

/**
 * The Refreshable, ReadyCheck and CloseVetoable hooks all lead to refreshTitle or isReady, so the
 * dirty check is shared by the title and the close prompt.
 */
public class SqlToMongoTab extends Composite implements Refreshable, ReadyCheck, CloseVetoable
{
    /**
     * Holds the title label that refreshTitle and the save callback write to.
     */
    private TabHeaderPanel headerPanel;
    /**
     * Built in initUi and also handed to UnsavedChangesDialog, so that dialog works on the same
     * task editor as the toolbar.
     */
    private TaskEditor migrationEntry;

    /**
     * Package-private and never assigned in this class. initUi, attachConnection and
     * detachConnection only read them, and initUi calls unitViewer.refresh() right after building
     * the Overview tab, so unitViewer must be set by then or that call throws
     * NullPointerException.
     */
    Composite contentArea;
    ConnectionPanel sourcePanel;
    private CTabFolder tabFolder;
    private Composite progressPanel;
    private ProgressBar progressBar;
    private Label progressLabel;
    ToolItem importToolItem;
    CheckboxTableViewer unitViewer;

    // Contents
    SqlConnection sqlConnection;
    /**
     * Created by attachConnection and set to null by detachConnection, so it is null whenever no
     * connection is attached. buildUnit and prefetchMetadata dereference it.
     */
    private ForeignKeyCache schemaCache;
    /**
     * When not empty, buildUnit uses it as the target database for every new unit. Otherwise
     * buildUnit falls back to the table's catalog or schema.
     */
    private String sourceName;

    // Result
    final ImportConfig importConfig;
    /**
     * Null means there is no snapshot, so hasUnsavedChanges reports false. It is set when a saved
     * job is loaded or saved.
     */
    private ImportConfig editedConfig = null;    // For checking unsaved edit changes
    /**
     * Stays null for a tab that has never been saved. While it is null, refreshTitle leaves the
     * label alone and hasUnsavedChanges reports false.
     */
    private String tabName;

    /**
     * Maps each unit to the panel of its open tab. Each entry is removed when its tab is disposed,
     * so openUnitTabs can create the tab again later.
     */
    private final Map<ImportUnit, DatasetConfigPanel> unitTabs = new HashMap<>();

    /**
     * Volatile because executor callbacks write these fields and the display thread reads them.
     * prefetching keeps prefetchThen to one run at a time, and disconnect cancels prefetchFuture.
     */
    private volatile ListenableFuture prefetchFuture;
    private volatile boolean prefetching;


    //region CONSTRUCTION
    public static SqlToMongoTab create(Composite parent, ClosableTab parentTab, UUID existingId, String sourceName)
    {
        // A new config starts from the SQL connection given by existingId, when there is one.
        final ImportConfig importConfig = new ImportConfig();
        if ( existingId != null ) {
            importConfig.setSourceConnectionId(existingId);
        }

        // Passes no snapshot and no tab name, so a new tab starts unnamed and shows no unsaved
        // marker until its first save.
        return new SqlToMongoTab(
                parent, parentTab,
                importConfig, null,
                null, null,
                sourceName
        );
    }

    public static SqlToMongoTab createWithConfig(
            Composite parent,
            ClosableTab parentTab,
            ImportConfig importConfig,
            String tabName,
            SqlConnection sqlConnection
    ) {
        // Makes two independent copies of the caller's config. savedConfig becomes the live
        // importConfig that the UI edits, and editedConfig is the baseline it is compared against,
        // so edits never alter the baseline or the caller's object.
        final ImportConfig savedConfig = importConfig.copy();
        final ImportConfig editedConfig = savedConfig.copy();
        // Only the live copy takes the given connection's id, or null when there is none. The
        // snapshot keeps whatever id the passed config carried.
        savedConfig.setSourceConnectionId(sqlConnection == null ? null : sqlConnection.getConnection().getId());

        // set source
        String sourceName = savedConfig.getUnits().isEmpty()
                ? null
                : ((ImportUnit) savedConfig.getUnits().get(0)).getTargetDatabase();

        // If the first saved unit targets database shop, sourceName becomes shop, and buildUnit
        // puts every table imported later into shop. With no units, sourceName stays null and the
        // catalog-or-schema fallback applies.
        return new SqlToMongoTab(
                parent,
                parentTab,
                savedConfig,
                editedConfig,
                tabName,
                sqlConnection,
                sourceName
        );
    }


    private SqlToMongoTab(
            Composite parent,
            ClosableTab parentTab,
            ImportConfig importConfig,
            ImportConfig editedConfig,
            String tabName,
            SqlConnection sqlConnection,
            String sourceName
    ) {
        super(parent, SWT.NONE);
        // The header panel belongs to the enclosing closable tab, which is where the title text
        // shows.
        this.headerPanel = new TabHeaderPanel(parentTab);
        this.sqlConnection = sqlConnection;
        this.sourceName = sourceName;

        this.importConfig = importConfig;
        this.editedConfig = editedConfig;
        this.tabName = tabName;
        // Must run after the fields above are set, because it reads sqlConnection to attach it and
        // builds the toolbar with the tab name.
        initUi(tabName);
    }


    @Override
    public void onTaskChanged() {
        // The snapshot is kept, so unsaved edits still show and still prompt on close.
        refreshTitle();
    }

    final void refreshTitle() {
        // For a tab named orders with edits, the label reads orders*. Once it is saved or
        // reverted, the label reads orders again.
        if ( tabName != null ) {
            if ( hasUnsavedChanges() ) {
                headerPanel.getTitleLabel().setText(tabName + "*");
            } else {
                headerPanel.getTitleLabel().setText(tabName);
            }
        }
    }

    private boolean hasUnsavedChanges() {
        if (this.editedConfig == null || tabName == null) {
            // Without a stored copy there is nothing to compare against.
            // When the tab is nameless, it can't be saved in the first place.
            return false;
        }
        // Compares map forms rather than object identity, so two configs with equal contents count
        // as unchanged.
        return !this.editedConfig.toMap().equals(this.importConfig.toMap());
    }
    //endregion


    //region UI
    private void initUi(String title) {
        // The children stack in one column: toolbar, tab folder and then the progress panel.
        this.setLayout(LayoutBuilder.builder().margins(3, 3, 0, 0).spacing(0, 5).create());

        // Migration entry toolbar
        this.migrationEntry = new TaskEditor(
                title,
                this::validationMessages,
                this.getShell(),
                this::newMigrationEntry,
                (job) -> {
                    // After a save, the snapshot becomes a copy of the stored job, so later edits
                    // are measured against what was saved. The label is set without a star because
                    // the two now match.
                    this.editedConfig = job.getJob().copy();
                    this.tabName = job.getName();
                    // The save may complete after the enclosing tab's label was disposed, and
                    // setting text on a disposed widget would throw.
                    if ( !headerPanel.getTitleLabel().isDisposed() ) {
                        headerPanel.getTitleLabel().setText(this.tabName);
                    }
                    // Registers this tab against the saved job, using the job object that was just
                    // stored.
                    TabManager.getInstance().registerTab(this, job);
                },
                this::runAllUnits);

        // The main button runs every unit through migrationEntry's runner. The single extra entry
        // runs only the units selected in the list.
        new TaskToolBar(
                this,
                SWT.NONE,
                migrationEntry,
                "Run migration",
                Collections.singletonList(new Pair("Run selected units", (Runnable) this::runSelectedUnits)));


        // CTabFolder
        this.tabFolder = SwtUtils.createTabFolder(this);
        // Lets the tab folder take all spare space, so the progress panel below keeps only its own
        // height.
        this.tabFolder.setLayoutData(GridDataBuilder.builder().fill(true, true).create());

        // The ImportUnitsPanel receives this tab, and the refresh of unitViewer below depends on
        // this step having run first.
        CTabItem overviewTabItem = createOverviewTab();
        tabFolder.setSelection(overviewTabItem);

        // Progress Bar
        this.progressPanel = new Composite(this, SWT.NONE);
        this.progressPanel.setLayoutData(GridDataBuilder.builder().create());
        this.progressPanel.setLayout(LayoutBuilder.builder().columns(2).create());

        // Shows an indeterminate bar with Loading... until the queued hideProgress runs on a later
        // pass of the event loop.
        setProgress("Loading...");

        // Once things are set up, clear out the loading notification.
        SwtUtils.asyncExecOn(getDisplay(), this::hideProgress);

        this.unitViewer.refresh();

        // Attached only after the widgets exist, because attachConnection queues updates to
        // sourcePanel and importToolItem.
        if (this.sqlConnection != null) {
            attachConnection(sqlConnection);
        }
    }

    private CTabItem createOverviewTab() {
        final CTabItem overviewTabItem = SwtUtils.addTabItem(tabFolder, SWT.NONE);
        overviewTabItem.setShowClose(false); // Can't close the overview tab
        overviewTabItem.setText("Overview");
        // The Overview content gets this tab as well as the folder, so it can call back into the
        // list operations.
        overviewTabItem.setControl(new ImportUnitsPanel(this, tabFolder, SWT.NONE));
        return overviewTabItem;
    }

    //region LIST OPERATIONS
    final void importTables() {
        // Without a connection there is no schema cache to fetch into, so the picker is never
        // shown.
        if ( sqlConnection == null ) {
            return;
        }

        TablePickerDialog tablePicker = new TablePickerDialog(
                getShell(), sqlConnection, true);
        tablePicker.setTitle("Select tables to import");
        if ( tablePicker.open() != Window.OK ) {
            return;
        }

        // Extract catalogs and tables
        List<TableName> tableNames = ((List<db.veltavio.TableInfo>) tablePicker.getSelectedTables())
                                                .stream()
                                                .map(table -> TableName.of(table.getCatalog(), table.getSchema(), table.getName()))
                                                .collect(Collectors.toList());

        // Captured here on the display thread, because the success callback runs on another thread
        // and must post back to this display.
        Display display = this.getDisplay();
        ProgressDialog progressDialog = new ProgressDialog(getShell());
        progressDialog.configure(null, null);
        progressDialog.setTitle("Fetching table schemas...");

        SchemaFetchTask fetchTask = new SchemaFetchTask(
                schemaCache, tableNames, progressDialog);

        // Uses a fresh single-thread pool for each import. Calling shutdown right after submitting
        // still lets the one task finish, and then the thread ends.
        ListeningExecutorService threadPool =
                MoreExecutors.listeningDecorator(
                        Executors.newSingleThreadExecutor(NamedThread.newThreadFactory("SQL Import GUI - prefetch table schemas")));
        ListenableFuture future = threadPool.submit(fetchTask);
        threadPool.shutdown();
        // Cancelling only sets the task's cancelled flag. The future itself is not cancelled, so
        // the success callback can still run.
        progressDialog.setCancelCallback(() -> {
            fetchTask.cancelled = true;
        });
        // On success, units are built on the display thread, because buildUnit reads the cache the
        // task filled and the viewer must be refreshed there. On failure, the error is only logged
        // and no units are added. A failure in buildUnit is shown in a dialog, and units added
        // before it stay in the config.
        FutureUtils.addCallback(
                future,
                (ignored) -> SwtUtils.asyncExecOn(
                        display,
                        () -> {
                            try {
                                // Create units
                                for ( TableName tableName : tableNames ) {
                                    ImportUnit unit = buildUnit(tableName);
                                    importConfig.addUnit(unit);
                                }

                                this.unitViewer.refresh();
                                refreshTitle();
                            }
                            catch (Exception e) {
                                Dialogs.showException(getShell(), "Error", e);
                            }
                        }),
                Logger::error
        );
        // Runs at once, before the fetch ends. The callback calls refreshTitle again once the
        // units exist.
        refreshTitle();
    }

    synchronized void prefetchThen(DatasetConfiguration datasetConfiguration, Runnable runnable) {
        // A second call during a running prefetch only shows a notice, and its runnable is
        // dropped.
        if ( prefetching ) {
            Dialogs.openInformation(getShell(), "Busy", "The tab is still busy gathering table metadata");
        } else {
            ListeningExecutorService threadPool =
                    MoreExecutors.listeningDecorator(
                            Executors.newSingleThreadExecutor(
                                    NamedThread.newThreadFactory("SqlImportTab - Pre-fetching table metadata")));
            // Set before submitting and cleared in both callbacks, so a failed or cancelled
            // prefetch never leaves the tab stuck as busy.
            prefetching = true;
            prefetchFuture =
                threadPool.submit(
                    () -> {
                        // Runs on the pool thread, so each progress message is posted back to the
                        // display thread before setProgress touches widgets.
                        prefetchMetadata(
                                datasetConfiguration,
                                (message) -> SwtUtils.asyncExecOn(getDisplay(), () -> setProgress(message)));

                        return null;
                    });
            threadPool.shutdown();
            FutureUtils.addCallback(
                    prefetchFuture,
                    (ignored) -> {
                        // Cleared before the UI work is queued, so the runnable itself may start
                        // another prefetch.
                        prefetching = false;
                        SwtUtils.asyncExecOn(
                            getDisplay(),
                            () -> {
                                hideProgress();
                                runnable.run();
                            });
                    },
                    (error) -> {
                        prefetching = false;
                        SwtUtils.asyncExecOn(
                            getDisplay(),
                            () -> {
                                hideProgress();
                                // Cancellation comes from disconnect cancelling the future. It
                                // only hides the progress, while any other error is logged and
                                // shown.
                                if ( !(error instanceof CancellationException) ) {
                                    Logger.error(error);
                                    Dialogs.showException(getShell(), "Error", (Throwable) error);
                                }
                            });
                    }
            );
        }
    }

    /**
     * Loads the schema and foreign keys of every dataset in the configuration, then the schemas of
     * the tables at both ends of each key. For example, dataset orders with a key to customers
     * leads to loading orders, then its keys, then orders and customers again.
     */
    private void prefetchMetadata(DatasetConfiguration configuration, Consumer<String> consumer) {
        List<Dataset> datasets = configuration.getAllNames();
        List<ForeignKey> allForeignKeys = new ArrayList<>();
        for ( Dataset dataset : datasets ) {
            TableName tableName = dataset.toQualifiedTableName();
            // The message is sent only for tables not yet cached, but loadSchema is called either
            // way.
            if ( !schemaCache.hasSchema(tableName) ) {
                consumer.accept("Loading schema for " + tableName.qualifiedName() + "...");
            }
            schemaCache.loadSchema(tableName);
            if ( !schemaCache.hasForeignKeys(tableName) ) {
                consumer.accept("Loading foreign keys for " + tableName.qualifiedName() + "...");
            }
            allForeignKeys.addAll(schemaCache.getForeignKeys(tableName));
        }
        // Repeats are not removed. A table that appears in several keys is passed to loadSchema
        // once per appearance.
        List<TableName> foundTableNames = new ArrayList<>();
        for ( ForeignKey key : allForeignKeys ) {
            Pair<TableName, TableName> pair = NameUtils.createKeyPair(key);
            foundTableNames.add(pair.getFirst());
            foundTableNames.add(pair.getSecond());
        }
        for ( TableName tableName : foundTableNames ) {
            if ( !schemaCache.hasSchema(tableName) ) {
                consumer.accept("Loading schema for " + tableName.qualifiedName() + "...");
            }
            schemaCache.loadSchema(tableName);
        }
    }

    private void setProgress(String message) {
        // The bar and label are created lazily, bar first, so in the two-column panel the bar sits
        // left of the label. hideProgress disposes them and sets them to null, so the next call
        // makes new ones.
        if ( this.progressBar == null ) {
            this.progressBar = new ProgressBar(this.progressPanel,SWT.INDETERMINATE);
            this.progressBar.setLayoutData(GridDataBuilder.builder().create());
        }
        if ( this.progressLabel == null ) {
            this.progressLabel = new Label(this.progressPanel,SWT.NONE);
            this.progressLabel.setLayoutData(GridDataBuilder.builder().create());
        }
        this.progressLabel.setText(message);
        // Lays out again so the panel resizes to fit the new or changed text.
        this.progressPanel.layout(true);
    }

    private void hideProgress() {
        // Checking for null or disposed makes repeated calls harmless, including after the widgets
        // were disposed along with their parent.
        if ( !SwtUtils.isNullOrDisposed(progressBar) ) {
            this.progressBar.dispose();
            this.progressBar = null;
        }
        if ( !SwtUtils.isNullOrDisposed(progressLabel) ) {
            this.progressLabel.dispose();
            this.progressLabel = null;
        }
    }

    final void openUnitTabs() {
        // Does nothing when nothing is selected. Units that already have a tab are not opened
        // twice; the loop only selects their tab again at the end.
        final List<ImportUnit> units = selectedUnits();
        if ( units.isEmpty() ) {
            return;
        }
        for ( ImportUnit unit : units ) {
            if ( !unitTabs.containsKey(unit) ) {
                // Create a tab
                final CTabItem unitTab = SwtUtils.addTabItem(tabFolder, SWT.NONE);
                unitTab.setShowClose(true);
                // The panel works on the unit's own import configuration and row options, and gets
                // this tab so it can reach the connection and schema cache.
                DatasetConfigPanel datasetConfigPanel = new DatasetConfigPanel(tabFolder, unit.getImportConfiguration(), unit.getRowOptions(), this);
                // Any edit in the panel updates the unit's tab title, the overview list and the
                // unsaved marker together.
                datasetConfigPanel.addRefreshListener( () -> {
                    refreshUnitTabTitle(unit);
                    unitViewer.refresh();
                    refreshTitle();
                });
                unitTab.setControl(datasetConfigPanel);

                // Add to map
                unitTabs.put(unit, datasetConfigPanel);
                unitTab.addDisposeListener(
                        (e) -> {
                            // Removes the entry whose value is this panel, whether the user closed
                            // the tab or removeUnits disposed it.
                            unitTabs.values().remove(datasetConfigPanel);
                        }
                );

                // Must follow the put, because refreshUnitTabTitle finds the panel through
                // unitTabs.
                refreshUnitTabTitle(unit);
            }
        }

        // Show the last one
        ImportUnit lastUnit = units.get(units.size() - 1);
        DatasetConfigPanel panel = unitTabs.get(lastUnit);
        CTabItem tab = findTab(tabFolder, panel);
        if ( tab != null ) {
            tabFolder.setSelection(tab);
        }

        refreshTitle();
    }

    final void bulkEditUnits() {
        ImportSettingsDialog dialog = new ImportSettingsDialog(getShell());
        dialog.setTitle("Bulk edit import units");

        if ( dialog.open() != Window.OK ) {
            return;
        }
        final List<ImportUnit> units = selectedUnits();
        // Each setting applies only when the dialog gave it. A blank database, a null insertion
        // mode or a null included flag leaves that property as it was, so choosing only database
        // archive changes just the target database.
        if ( !StringUtils.isBlank(dialog.getSelectedDatabase()) ) {
            units.forEach(
                unit -> unit.setTargetDatabase(dialog.getSelectedDatabase()));
        }
        if ( dialog.getInsertionMode() != null ) {
            units.forEach(
                unit -> unit.setDocumentInsertionMode(dialog.getInsertionMode()));
        }
        if ( dialog.getIncludedInJob() != null ) {
            units.forEach(
                unit -> unit.setIncluded(dialog.getIncludedInJob()));
        }
        this.unitViewer.refresh();
        refreshTitle();
    }

    final void removeUnits() {
        // Units are removed from the config first. Disposing their tabs then fires the dispose
        // listener, which drops each unitTabs entry.
        final List<ImportUnit> units = selectedUnits();
        // Remove from list
        for ( ImportUnit unit : units ) {
            importConfig.removeUnit(unit);
        }
        // Remove tabs
        for ( ImportUnit unit : units ) {
            DatasetConfigPanel panel = unitTabs.get(unit);
            if (panel != null) {
                CTabItem tab = findTab(tabFolder, panel);
                if (tab != null) tab.dispose();
            }
        }
        this.unitViewer.refresh();
        refreshTitle();
    }

    final List<ImportUnit> selectedUnits() {
        // Returns a new list on every call, so callers may keep or iterate it while the selection
        // changes.
        return (List<ImportUnit>) this.unitViewer
                .getStructuredSelection()
                .toList()
                .stream()
                .map(o -> (ImportUnit) o)
                .collect(Collectors.toList());
    }
    //endregion

    private void refreshUnitTabTitle(ImportUnit unit) {
        Dataset root = unit.getImportConfiguration().getRootDataset();
        // A unit whose configuration has no root dataset gets a placeholder title. Units without
        // an open tab are skipped.
        String label = root != null
                ? root.getQualifiedName()
                : "(no source table set)";

        DatasetConfigPanel panel = unitTabs.get(unit);
        if ( panel != null ) {
            CTabItem tab = findTab(tabFolder, panel);
            if ( !SwtUtils.isNullOrDisposed(tab)) {
                tab.setText(label);
            }
        }
    }

    //region CONNECTIONS
    final void disconnect() {
        // Cancelling with interruption makes the prefetch error callback receive a
        // CancellationException, which it hides without showing a dialog.
        if ( prefetchFuture != null ) {
            prefetchFuture.cancel(true);
        }

        if ( sqlConnection != null ) {
            try {
                // A failure to close is only logged. The field is still set to null, so the tab
                // never keeps a connection that failed to close.
                sqlConnection.close();
            }
            catch (Exception e) {
                Logger.warn(e);
            }
            sqlConnection = null;
        }

        // Also clears the cache and the config's connection id, and updates the widgets through
        // asyncExecIfAlive. This matters because dispose calls disconnect from a background
        // thread.
        detachConnection();
    }

    void attachConnection(SqlConnection connection) {
        sqlConnection = connection;
        // Each connection gets a new cache, so schemas from a previous connection are not reused.
        schemaCache = new ForeignKeyCache(connection);

        // Update import config
        importConfig.setSourceConnectionId(connection.getConnection().getId());

        // Queued rather than run directly, since attachConnection can be called before the panel
        // exists or off the display thread.
        SwtUtils.asyncExecIfAlive(sourcePanel,
            () -> {
                sourcePanel.showConnection(connection.getConnection());
                contentArea.layout(true, true);
            }
        );
        // The enabled state is read when the queued task runs, so it reflects the connection at
        // that moment rather than at queue time.
        SwtUtils.asyncExecIfAlive(importToolItem, () -> importToolItem.setEnabled(sqlConnection != null));
    }

    private void detachConnection() {
        sqlConnection = null;
        schemaCache = null;

        // Update import config
        importConfig.setSourceConnectionId(null);

        SwtUtils.asyncExecIfAlive(sourcePanel,
            () -> {
                sourcePanel.showConnectPanel();
                contentArea.layout(true, true);
            }
        );
        SwtUtils.asyncExecIfAlive(importToolItem, () -> importToolItem.setEnabled(sqlConnection != null));
    }

    @Override
    public void dispose() {
        // Closes the connection on its own thread so the display thread does not wait.
        // super.dispose runs at once, so the widget updates that detachConnection queues may find
        // their widgets already gone.
        new Thread(this::disconnect).start();
        super.dispose();
    }
    //endregion


    //region RUN
    final void runSelectedUnits() {
        final List<ImportUnit> units = selectedUnits();
        runImport(units);
    }

    private void runAllUnits() {
        // Passes every unit in the config, not only those in the list selection; validate and
        // runUnits decide what each unit needs.
        final List<ImportUnit> units = importConfig.getUnits();
        runImport(units);
    }

    private void runImport(List<ImportUnit> units) {

        // Copy units to import
        units = units.stream()
                .map(u -> ImportUnit.fromMap(u.toMap()))
                .collect(Collectors.toList());

        // validate all units
        List<ValidationError> issues = importConfig.validate(units);
        // Only the first issue is shown, and nothing runs until every issue is gone.
        if (!issues.isEmpty()) {
            ValidationError issue = issues.get(0);
            Dialogs.openWarning(getShell(), issue.title, issue.description);
            return;
        }

        // Confirm action
        if ( !Dialogs.openConfirm(
                getShell(), "Confirm import",
                String.format("Data will be imported into %d %s", units.size(), TextUtils.pluralize("collection", units.size()))) ) {
            // For three units the prompt says data goes into 3 collections, pluralized by
            // TextUtils.
            return;
        }

        // Size limit help
        if ( ImportConfig.isTrialLimited() ) {
            // The notice is informational: after it closes, the import still proceeds.
            showSizeLimitDialog(getShell());
        }

        try {
            // A failure is logged and shown with its message. It does not change the tab's state.
            importConfig.runUnits(units);
        }
        catch (Exception e) {
            Logger.warn(e);
            Dialogs.showErrorWithException(getShell(), "Error during import", e.getMessage(), e);
        }
    }
    //endregion


    //region HELPERS
    private List validationMessages() {
        // Gives the task editor only the description text of every issue across all units.
        return ((List<ValidationError>) importConfig
                    .validate(importConfig.getUnits()))
                    .stream()
                    .map(v -> v.description)
                    .collect(Collectors.toList());
    }

    private ImportUnit buildUnit(TableName tableName) {
        ImportUnit unit = new ImportUnit();
        // With no source name set, a table with catalog null, schema public and name orders gets
        // database public and collection orders. A non-empty catalog wins over the schema.
        if ( Strings.isNullOrEmpty(sourceName) ) {
            // Fall back to the schema when no catalog is set
            unit.setTargetDatabase(Strings.isNullOrEmpty(tableName.getCatalog())
                                    ? tableName.getSchema()
                                    : tableName.getCatalog());
        }
        else {
            unit.setTargetDatabase(sourceName);
        }
        unit.setTargetCollection(tableName.getTable());
        // Each new unit is rooted at a dataset for its own table.
        DatasetConfiguration config = new DatasetConfiguration(
                new Dataset(tableName.getCatalog(), tableName.getSchema(), tableName.getTable()));
        unit.setImportConfiguration(config);

        // Load object fields
        NameUtils.addObjectFields(schemaCache, unit.getImportConfiguration());
        return unit;
    }

    private MigrationFromSqlTask newMigrationEntry(String name) {
        // The task gets a copy, so later edits in the tab do not change a task that has already
        // been handed over.
        return new MigrationFromSqlTask(name, importConfig.copy());
    }

    private static CTabItem findTab(CTabFolder tabFolder, Control control) {
        // Matches by control identity and skips disposed items. A null panel or one no longer in
        // the folder gives null.
        if ( control == null ) return null;
        CTabItem[] items = tabFolder.getItems();
        for ( CTabItem item : items ) {
            if ( !SwtUtils.isNullOrDisposed(item) && item.getControl() == control ) {
                return item;
            }
        }
        return null;
    }
    //endregion


    //region GETTERS
    SqlConnection getConnection() {
        return this.sqlConnection;
    }

    ForeignKeyCache getSchemaCache() {
        return this.schemaCache;
    }
    //endregion


    //region INTERFACES
    @Override
    public boolean isReady() {
        if ( hasUnsavedChanges() ) {
            // Brings this tab forward before prompting. The OK result allows closing. Any other
            // result allows it only if nothing is unsaved once the dialog closes.
            SwtUtils.selectTabOf(this);
            if ( new UnsavedChangesDialog(getShell(), migrationEntry).open() == Window.OK ) {
                return true;
            } else {
                return !hasUnsavedChanges();
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean confirmClose(boolean b) {
        // The flag is ignored, and closing always goes through the same unsaved-changes check.
        return isReady();
    }
    //endregion


    //region HELP DIALOGS
    static void showMigrationHelp(Shell shell) {
        Dialogs.showButtonsWith(shell,
                                "Migrating your SQL database to MongoDB",
                                buildHelpContent(),
                                5,
                                new String[]{IDialogConstants.OK_LABEL},
                                0);
    }

    public static void showFirstSteps(Shell shell) {
        // The key lets the dialog remember the user's choice, so these first steps can stay hidden
        // once dismissed.
        Dialogs.showRememberedChoiceWith(
                shell,
                "First steps: Migrating your SQL database to MongoDB",
                buildHelpContent(),
                5,
                "migration_from_sql_instructions",
                new String[]{IDialogConstants.OK_LABEL},
                IDialogConstants.OK_ID,
                -1);
    }

    private static Function buildHelpContent() {
        // The parent passed in must be a Composite, because the raw Function is cast before use.
        return (parent1) -> {
            Composite parent = new Composite((Composite) parent1, SWT.NONE);
            parent.setLayout(LayoutBuilder.builder().create());

            Label descriptionLabel = new Label(parent, SWT.WRAP);
            descriptionLabel.setText(
                    "The SQL → MongoDB Migration tab lets you import data " +
                            "from multiple SQL tables into MongoDB in just a few steps:\n");
            descriptionLabel.setLayoutData(GridDataBuilder.builder().span(4, 1).fill(true, false).create());

            // One list entry holds an anchor to the import-unit tutorial, which populateLinks
            // renders in the list.
            PopupUtils.populateLinks(parent, Lists.newArrayList(
                    "Choose a source SQL connection.",
                    "Add one or more import units in the Overview tab. (<a href=\"" +
                            ExternalLink.MIGRATION_FROM_SQL_TUTORIAL_IMPORT_UNIT.getUrl() +
                            "\">What's an import unit?</a>)",
                    "Double-click on an import unit to further define table relationships and how they should map to the MongoDB document structure.",
                    "View the resulting documents in the JSON preview panel.",
                    "Once your configuration is set, select Run Migration from the toolbar."
            ));

            Link moreLink = new Link(parent, SWT.WRAP);
            moreLink.setText(
                    "\nReady to migrate your database? View the full <a href=\"" +
                            ExternalLink.MIGRATION_FROM_SQL_TUTORIAL.getUrl() +
                            "\">SQL → MongoDB Migration documentation</a> at our <a href=\"" +
                            ExternalLink.KNOWLEDGE_BASE.getUrl() +
                            "\">Knowledge Base</a>.\n");
            // Lets the link's anchors open their targets when clicked.
            SwtUtils.markExited(moreLink);
            moreLink.setLayoutData(GridDataBuilder.builder().span(4, 1).fill(true, false).create());

            return parent;
        };
    }

    public static void showSizeLimitDialog(Shell shell) {
        // Uses its own key, so dismissing this notice is remembered separately from the
        // first-steps dialog.
        Dialogs.showRememberedChoiceWith(
                shell,
                "This migration is limited to 1,000 documents per collection",
                (Function<Composite, Control>) (parent) -> {
                    Link moreLink = new Link(parent, SWT.WRAP);
                    moreLink.setText(
                            "Your free trial grants you access to all Enterprise features, including SQL Migration with a limit of 1,000 documents per collection." +
                                    "\n\nTo import tables of unlimited size, learn more about our Enterprise license or get in touch with our Sales team at <a href=\"mailto:" +
                                    ExternalLink.SALES_EMAIL.getUrl() + "\">" + ExternalLink.SALES_EMAIL.getUrl() + "</a>.");
                    SwtUtils.markExited(moreLink);
                    moreLink.setLayoutData(GridDataBuilder.builder().span(4, 1).fill(true, false).create());
                    return moreLink;
                },
                5,
                "migration_from_sql_1000_documents_limit",
                new String[]{IDialogConstants.OK_LABEL},
                IDialogConstants.OK_ID,
                -1);
    }
    //endregion
}
