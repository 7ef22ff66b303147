/*
 * Provides an SWT panel for editing how one export unit's source collection maps to SQL tables,
 * and for running and undoing an export of it. The constructor builds a tree of field mappings
 * with a toolbar, a preview panel and a target panel, and then listens to the unit and its
 * connection settings. initialize() must be called afterwards to load or scan the mapping. Session
 * events switch the target panel between server and file mode, refresh the tree and reset the
 * revert state. An export is started through the host MigrationTab and reported back through
 * ExportCallback, which stores the revert statements. A revert replays those statements on a
 * background thread, either into a "_revert" file or as a batch on the server.
 */
package t3.dataman.sqlexport.gui;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.NamedThread;
import app.utils.connman.MongoConnection;
import t3.utils.sqlexport.ExportConfigKey;
import t3.utils.sqlexport.ExportContext;
import t3.utils.sqlexport.ExportUnit;
import t3.utils.sqlexport.ExportUnitListener;
import t3.utils.sqlexport.ExportUnitProperty;
import t3.utils.sqlexport.SqlExportConfigs;
import t3.utils.sqlexport.SqlExportJob;
import t3.utils.sqlexport.schema.SourceTable;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.LinkMode;
import t3.utils.sqlexport.mongomappings.MappingListener;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import db.veltavio.SqlConnection;
import db.veltavio.SqlException;
import db.veltavio.SqlExpression;
import t3.utils.gui.CloseVetoable;
import t3.utils.gui.FilePathChooser;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;

public class SqlExportEditor extends Composite implements CloseVetoable {

    /**
     * The export unit being edited: its mapping, source names and target database or file are read
     * and written here, and it notifies onDatabaseEvent.
     */
    final ExportUnit session;
    /**
     * Host that supplies the source and SQL connections, runs exports and opens the database and
     * output-file choosers.
     */
    final MigrationTab exportHost;

    // monitored export
    private ExportContext runningExport;
    /**
     * Statements that undo the last monitored export. They are set by onExportDone or
     * onExportFailed and are null after clearRevertScript. The revert button is enabled only while
     * this list is non-null and non-empty.
     */
    private List<SqlExpression> revertStatements;

    // target panel
    private StackLayout targetStack;
    /**
     * Uses targetStack to show either serverTargetPanel or fileTargetPanel, depending on the
     * export mode.
     */
    private Composite targetPanel;
    private Composite serverTargetPanel;
    private Composite fileTargetPanel;

    // database view
    private StackLayout databaseStack;
    /**
     * Uses databaseStack to show exactly one of noConnectionPanel, selectDatabasePanel and
     * databaseNamePanel, as chosen by updateDatabaseView.
     */
    private Composite databaseArea;
    private Composite noConnectionPanel;
    private Composite selectDatabasePanel;
    private Composite databaseNamePanel;
    private Label databaseNameLabel;
    private Link changeDatabaseLink;

    // file view
    private FilePathChooser targetFileChooser;

    // tree UI
    private MappingTreeComposite mappingTree;
    /**
     * Answers whether each tree action applies to the current selection; updateButtons reads it.
     */
    MappingTreeController mappingActions;

    // toolbar buttons
    private ToolItem addChildItem;
    private ToolItem addSiblingItem;
    private ToolItem removeItem;
    private ToolItem editItem;
    ToolItem toggleItem;
    private ToolItem moveUpItem;
    private ToolItem moveDownItem;
    private ToolItem runItem;
    private ToolItem revertItem;

    // destination preview
    private SqlPreviewPanel mappingDetails;
    /**
     * The listener currently attached to the session's mapping. It is stored so that
     * unregisterMappingListener removes the same instance that was added.
     */
    private MappingListener mappingListener;

    public SqlExportEditor(Composite parent, ExportUnit exportUnit, MigrationTab exportView) {
        super(parent, SWT.NONE);
        session = exportUnit;

        // observe session
        Consumer<ExportUnitProperty> dbListener = this::onDatabaseEvent;
        // Each method reference creates a new object, so the listener is kept in a local variable
        // that the dispose listener can pass to removeListener.
        session.addListener(dbListener);

        Consumer<ExportConfigKey> configObserver = this::onServerEvent;
        session.getConnection().addListener(configObserver);

        // Must be assigned before buildLayout, because buildTargetPanel calls updateTargetView,
        // which reaches the host through getServerConnection.
        exportHost = exportView;

        buildLayout();

        // Detaches the tree root, the mapping listener and both session listeners, so the
        // long-lived unit stops calling into disposed widgets.
        addDisposeListener(event -> {
            mappingTree.setRootMapping(null);
            unregisterMappingListener();
            session.removeListener(dbListener);
            session.getConnection().removeListener(configObserver);
        });
    }

    public ExportUnit getSession() {
        return session;
    }

    // ================================================================ GUI CONSTRUCTION

    private void buildLayout() {
        // Suppresses repainting while the child widgets are created. It is turned back on at the
        // end of this method.
        setRedraw(false);

        setLayout(LayoutBuilder.fillDefaults()
                .extendedMargins(3, 3, 0, 0)
                .spacing(0, 5)
                .create());

        // tree area
        SashContainer sash = new SashContainer(this, SWT.VERTICAL);
        sash.setLayout(LayoutBuilder.fillDefaults().create());
        sash.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true)
                .create());

        // left panel
        Composite treePanel = new Composite(sash, SWT.NONE);
        treePanel.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(1)
                .extendedMargins(0, 0, 0, 0)
                .spacing(0, 0)
                .create());
        treePanel.setLayoutData(GridDataBuilder.fillDefaults().create());

        // toolbar area
        Composite toolbarArea = new Composite(treePanel, SWT.NONE);
        toolbarArea.setLayout(LayoutBuilder.swtDefaults()
                .numColumns(3)
                .spacing(0, 0)
                .margins(0, 0)
                .extendedMargins(0, 0, 5, 5)
                .create());
        toolbarArea.setLayoutData(GridDataBuilder.swtDefaults()
                .align(4, SWT.CENTER)
                .grab(true, false) // x-grab, no y-grab
                .create());

        // The toolbar is built before the tree, so the button fields exist before the first
        // updateButtons call.
        buildToolBar(toolbarArea);

        SashContainer verticalSash = new SashContainer(treePanel, SWT.VERTICAL);
        verticalSash.setLayout(LayoutBuilder.fillDefaults().create());
        verticalSash.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true)
                .create());

        mappingTree = new MappingTreeComposite(verticalSash, SWT.NONE);
        // Provides the keyboard shortcut for the toolbar's "New mapping" button.
        mappingTree.getTreeViewer().getTree().addKeyListener(new NewMappingKeyListener(this));
        
        // Keeps the buttons and the preview in step with the tree selection.
        mappingTree.getTreeViewer()
                .addSelectionChangedListener(event -> onMappingSelected());

        // Created immediately after the tree. onMappingSelected calls updateButtons, which needs
        // this controller as soon as a selection event arrives.
        mappingActions = new MappingTreeController(mappingTree);

        // right panel
        mappingDetails = new SqlPreviewPanel(sash, SWT.NONE);
        // The right-hand side of the outer sash shows the mapping preview, sample documents and
        // export log.
        mappingDetails.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true)
                .create());

        setRedraw(true);
    }

    /**
     * Loads the mapping (possibly asynchronously, after a scan), applies the name generator, and
     * starts with the revert button disabled. Revealing the root and focusing the tree are queued
     * with asyncExecIfAlive, so they run after the events already pending on the UI thread.
     */
    public void initialize() {
        connectAndLoad();
        refreshMappingTree();
        clearRevertScript();

        SwtUtils.asyncExecIfAlive(mappingTree, () -> {
            mappingTree.revealRoot();
            mappingTree.setFocus();
        });
    }

    /**
     * Creates one flat ToolBar with buttons in groups separated by separator items. The target
     * panel is placed beside it in the same composite. Each button gets its own listener class
     * that calls back into this editor.
     */
    private void buildToolBar(Composite toolbarArea) {
        final Composite toolbar = new Composite(toolbarArea, SWT.NONE);
        toolbar.setLayout(LayoutBuilder.swtDefaults()
                .spacing(5, 0).margins(0, 0)
                .numColumns(3)
                .create());
        toolbar.setLayoutData(GridDataBuilder.swtDefaults()
                .align(4, SWT.CENTER)
                .grab(true, false) // x-grab, no y-grab
                .create());

        // tool bar
        final ToolBar toolbar2 = new ToolBar(toolbar, SWT.FLAT | SWT.LEFT);

        toolbar2.setLayout(LayoutBuilder.fillDefaults().create());
        toolbar2.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(false, false)
                .create());
                
        // buttons
        
        BiFunction<String, Integer, String> formatter = (label, accel) -> label + 
                " (" + LegacyActionTools.convertAccelerator(accel) + ")";

        // The formatter appends the accelerator text. For example, "New mapping" with MOD1+'T'
        // becomes "New mapping (Ctrl+T)" where MOD1 is Ctrl.
        ToolItem item = new ToolItem(toolbar2, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/page_white.png"));
        // This must match the key test in NewMappingKeyListener, which handles the shortcut on the
        // tree.
        item.setToolTipText(formatter.apply("New mapping", SWT.MOD1 + 'T'));
        item.addSelectionListener(new NewMappingListener(this));

        new ToolItem(toolbar2, SWT.SEPARATOR);

        addChildItem = new ToolItem(toolbar2, SWT.PUSH);
        addChildItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/add_child.png"));
        addChildItem.setToolTipText(formatter.apply("Add child mapping to selection", SWT.ALT + 'K'));
        addChildItem.addSelectionListener(new AddChildMappingListener(this));

        addSiblingItem = new ToolItem(toolbar2, SWT.PUSH);
        addSiblingItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/add_sibling.png"));
        addSiblingItem.setToolTipText(formatter.apply("Add sibling mapping to selection", SWT.ALT + 'J'));
        addSiblingItem.addSelectionListener(new AddSiblingMappingListener(this));

        removeItem = new ToolItem(toolbar2, SWT.PUSH);
        removeItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/delete_gt.png"));
        // SWT.DEL is a char constant, so it is cast to int to fit the BiFunction's Integer
        // parameter. The edit button's SWT.CR gets the same cast.
        removeItem.setToolTipText(formatter.apply("Remove the selected mapping(s)", (int) SWT.DEL));
        removeItem.addSelectionListener(new RemoveMappingsListener(this));

        new ToolItem(toolbar2, SWT.SEPARATOR);

        editItem = new ToolItem(toolbar2, SWT.PUSH);
        editItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/edit_gt.png"));
        editItem.setToolTipText(formatter.apply("Edit the selected mapping", (int) SWT.CR));
        editItem.addSelectionListener(new EditMappingListener(this));

        // A CHECK item, so its pressed state can show whether the selection is included in the
        // export; updateButtons sets that state.
        toggleItem = new ToolItem(toolbar2, SWT.CHECK);
        toggleItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/check_box.png"));
        toggleItem.setToolTipText(formatter.apply("Include or exclude the selected mapping(s)", MappingTreeController.ACCEL_INCLUDE_IN_EXPORT));
        toggleItem.addSelectionListener(new ToggleSelectionListener(this));
        
        new ToolItem(toolbar2, SWT.SEPARATOR);

        moveUpItem = new ToolItem(toolbar2, SWT.PUSH);
        moveUpItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_up.png"));
        moveUpItem.setToolTipText(formatter.apply("Move the selected mapping up", MappingTreeController.ACCEL_MOVE_UP));
        moveUpItem.addSelectionListener(new MoveMappingUpListener(this));

        moveDownItem = new ToolItem(toolbar2, SWT.PUSH);
        moveDownItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_down.png"));
        moveDownItem.setToolTipText(formatter.apply("Move the selected mapping down", MappingTreeController.ACCEL_MOVE_DOWN));
        moveDownItem.addSelectionListener(new MoveMappingDownListener(this));

        new ToolItem(toolbar2, SWT.SEPARATOR);

        // run export button
        runItem = new ToolItem(toolbar2, SWT.PUSH);
        // Re-enabled by onExportDone, onExportFailed or any target change through refreshState.
        runItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
        runItem.setToolTipText("Run monitored export (with logs and option to revert)");
        runItem.addSelectionListener(new MonitoredExportListener(this));

        // revert export button
        revertItem = new ToolItem(toolbar2, SWT.PUSH);
        revertItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/undo.png"));
        revertItem.setToolTipText("Revert most recent monitored export");
        // Stays disabled until an export finishes and supplies a non-empty revert script.
        revertItem.setEnabled(false);
        revertItem.addSelectionListener(new RevertExportListener(this));

        new ToolItem(toolbar2, SWT.SEPARATOR);

        buildTargetPanel(toolbar);
    }

    // ---------------- target panel ----------------

    private void buildTargetPanel(Composite toolbar) {
        // Builds two nested stacks: targetPanel switches between server and file mode, and inside
        // server mode databaseArea switches between three database states. All panels must exist
        // before updateTargetView is called at the end.
        Composite targetLayout = new Composite(toolbar, SWT.NONE);
        targetLayout.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).create());
        targetLayout.setLayoutData(GridDataBuilder.swtDefaults()
                .align(4, SWT.CENTER)
                .grab(true, false) // x-grab, no y-grab
                .create());

        targetPanel = new Composite(targetLayout, SWT.NONE);
        targetStack = new StackLayout();
        targetPanel.setLayout(targetStack);
        targetPanel.setLayoutData(GridDataBuilder.swtDefaults()
                .align(4, SWT.CENTER)
                .grab(true, false) // x-grab, no y-grab
                .create());

        serverTargetPanel = new Composite(targetPanel, SWT.NONE);
        serverTargetPanel.setLayout(LayoutBuilder.swtDefaults()
                .numColumns(2)
                .margins(0, 0)
                .spacing(5, 0)
                .create());

        Label targetLabel = new Label(serverTargetPanel, SWT.NONE);
        targetLabel.setText("Target Database: ");

        databaseArea = new Composite(serverTargetPanel, SWT.NONE);
        databaseArea.setLayout(LayoutBuilder.swtDefaults().create());
        databaseArea.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false) // x-grab, no y-grab
                .create());

        databaseStack = new StackLayout();
        databaseArea.setLayout(databaseStack);

        // panel 1: no or closed connection
        noConnectionPanel = new Composite(databaseArea, SWT.NONE);
        noConnectionPanel.setLayout(LayoutBuilder.swtDefaults().create());
        noConnectionPanel.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());

        // The link is handled by OverviewLinkListener, which selects tab 0 when this editor sits
        // in a CTabFolder.
        Link noConnectionHint = new Link(noConnectionPanel, SWT.NONE);
        noConnectionHint.setText("<a>Connect a server on the overview tab ...</a> ");
        noConnectionHint.addSelectionListener(new OverviewLinkListener(this));

        // panel 2: can select a table/database
        selectDatabasePanel = new Composite(databaseArea, SWT.NONE);
        selectDatabasePanel.setLayout(LayoutBuilder.swtDefaults().create());
        selectDatabasePanel.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());

        // Shown only while the SQL connection is open and no target database is set yet.
        Link selectDatabaseLink = new Link(selectDatabasePanel, SWT.NONE);
        selectDatabaseLink.setText("<a>Select a target database ...</a>");
        selectDatabaseLink.addSelectionListener(new SelectDatabaseListener(this));

        // panel 3: database/table name and change link
        databaseNamePanel = new Composite(databaseArea, SWT.NONE);
        databaseNamePanel.setLayout(LayoutBuilder.swtDefaults().numColumns(4).create());
        databaseNamePanel.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());

        Label databaseIcon = new Label(databaseNamePanel, SWT.NONE);
        databaseIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));

        // The placeholder text is replaced by updateDatabaseView before this panel is shown.
        databaseNameLabel = new Label(databaseNamePanel, SWT.NONE);
        databaseNameLabel.setText("<database name goes here>");

        // Hidden while there is no open connection, because choosing a database needs one.
        changeDatabaseLink = new Link(databaseNamePanel, SWT.NONE);
        changeDatabaseLink.setText("<a>(change)</a>");
        changeDatabaseLink.addSelectionListener(new ChangeDatabaseListener(this));

        // file panel
        fileTargetPanel = new Composite(targetPanel, SWT.NONE);
        fileTargetPanel.setLayout(LayoutBuilder.swtDefaults()
                .numColumns(2)
                .extendedMargins(0, 0, 2, 0)
                .margins(0, 0)
                .spacing(5, 0)
                .create());

        Label targetFileLabel = new Label(fileTargetPanel, SWT.NONE);
        targetFileLabel.setText("Target File: ");

        // Text typed into the chooser is written straight to the session as the target file path.
        // The browse action is delegated to the host and returns null.
        targetFileChooser = new FilePathChooser(fileTargetPanel,
                path -> session.setTargetFilePath((String) path), () -> {
                    exportHost.chooseOutputFile(session);
                    return null;
                });

        // Selects and fills the initially visible target panel.
        updateTargetView();
    }

    // ================================================================ LISTENERS

    // ---------------- selection listener ----------------

    private void onMappingSelected() {
        updateButtons();
        FieldMapping mapping = mappingTree.getSelectedMapping();

        if (mapping != null) {
            mappingDetails.setTable(mapping);
        }
    }

    // ---------------- session listener ----------------

    private void refreshState() {
        clearRevertScript();
        enableRunButton();
    }

    /**
     * Only target database and target file changes matter here; other unit properties are ignored.
     */
    private void onDatabaseEvent(ExportUnitProperty prop) {
        if (ExportUnitProperty.TargetDatabase.equals(prop)) {
            updateDatabaseView();
            refreshState();

        } else if (ExportUnitProperty.TargetFilePath.equals(prop)) {
            updateFileView();
            refreshState();
        }
    }

    /**
     * Refreshes the tree only for changes that affect generated names. Export mode and connection
     * change the metadata used, and the SQL format changes the generator. A new target directory
     * only affects the file view's validity.
     */
    private void onServerEvent(ExportConfigKey key) {
        if (ExportConfigKey.ExportToServer.equals(key)) {
            updateTargetView();
            refreshMappingTree();
            refreshState();
        } else if (ExportConfigKey.TargetConnectionId.equals(key)) {
            updateDatabaseView();
            refreshMappingTree();
            refreshState();
        } else if (ExportConfigKey.TargetDirectoryPath.equals(key)) {
            updateFileView();
            refreshState();
        } else if (ExportConfigKey.TargetSqlFormat.equals(key)) {
            refreshMappingTree();
            refreshState();
        }
    }

    // ---------------- SWT helpers ----------------

    private void updateTargetView() {
        if (session.getConnection().isExportToServer()) {
            updateDatabaseView();
            targetStack.topControl = serverTargetPanel;
        } else {
            updateFileView();
            targetStack.topControl = fileTargetPanel;
        }
        targetPanel.layout(true, true);
    }

    /**
     * Worked cases: with target database "sales" and a closed connection, the name panel shows
     * "sales" without the change link. With a blank name and an open connection, the select link
     * is shown. With a blank name and no connection, the connect hint is shown.
     */
    private void updateDatabaseView() {
        SqlConnection connection = getServerConnection();
        boolean connectionOk = (connection != null) && !connection.isClosed();
        
        if (StringUtils.isNotBlank(session.getTargetDatabase())) {
            String txt = session.getTargetDatabase();
            databaseNameLabel.setText(txt);
            changeDatabaseLink.setVisible(connectionOk);
            databaseStack.topControl = databaseNamePanel;
            
        } else if (connectionOk) {
            databaseStack.topControl = selectDatabasePanel;
            
        } else {
            databaseStack.topControl = noConnectionPanel;
        }

        databaseArea.layout(true, true);
    }

    /**
     * The chooser is marked valid only when the target directory exists. The file name itself is
     * not checked here.
     */
    private void updateFileView() {
        String fileName = StringUtils.trimToEmpty(session.getTargetFilePath());
        
        // setText is called only when the text differs, so an update that matches the chooser's
        // current text leaves it untouched.
        if (!fileName.equals(targetFileChooser.getText())) {
            targetFileChooser.setText(fileName);
        }

        String dirName = session.getConnection().getTargetDirectoryPath();
        // trimToEmpty turns a null directory path into a string, since the File constructor
        // rejects null.
        File dir = new File(StringUtils.trimToEmpty(dirName));

        if (dir.isDirectory()) {
            targetFileChooser.setValid(true);
        } else {
            targetFileChooser.setValid(false);
        }
    }

    /**
     * Each button's enabled state comes from the controller for the current selection. The
     * toggle's checked state and its enabled state are set independently.
     */
    final void updateButtons() {
        addChildItem.setEnabled(mappingActions.canAddChild());
        addSiblingItem.setEnabled(mappingActions.canAddSibling());
        removeItem.setEnabled(mappingActions.canRemove());
        editItem.setEnabled(mappingActions.canEdit());
        
        moveUpItem.setEnabled(mappingActions.canMoveUp());
        moveDownItem.setEnabled(mappingActions.canMoveDown());
        
        boolean included = mappingActions.isIncludedInExport();
        toggleItem.setSelection(included);

        boolean toggleAvailable = mappingActions.canIncludeInExport();
        toggleItem.setEnabled(toggleAvailable);
    }

    // ---------------- connection/table ----------------

    private MongoConnection getConnectionManager() {
        return exportHost.getConnection();
    }

    private SqlConnection getServerConnection() {
        return exportHost.getSqlConnection();
    }

    /**
     * Does nothing when the unit has no mapping yet. Database metadata is only used in server mode
     * with a connection; otherwise null is passed to SqlExportConfigs.read. The name generator is
     * set before updateTypes, so types and names are computed with the current format. Only then
     * is the tree redrawn.
     */
    private void refreshMappingTree() {
        SchemaMapping mapping = session.getMongoSchemaMapping();
        
        if (mapping == null) {
            return;
        }

        DatabaseMetaData metaData = null;
        if (session.getConnection().isExportToServer()) {
            SqlConnection connection = getServerConnection();
            if (connection != null) {
                metaData = connection.getMetaData();
            }
        }

        mapping.getDatabase().getCatalog().setNameGenerator(SqlExportConfigs.read(
                session.getConnection().getTargetSqlFormat(), metaData));
        mapping.updateTypes();

        mappingTree.getTreeViewer().refresh();
    }

    /**
     * Without a connected source, the stored mapping is shown as-is. Otherwise the collection is
     * scanned with 50 passed as the scan size, the same argument position that
     * openNewMappingDialog fills from the dialog. The scanned table is merged into the stored
     * mapping.
     */
    private void connectAndLoad() {
        MongoConnection connectionManager = getConnectionManager();

        if ((connectionManager == null) || !connectionManager.isConnected()) {
            // connection not available, just show destination mapping
            setCurrentMapping(session.getMongoSchemaMapping());

        } else {
            String databaseName = session.getSourceDatabase();
            String collectionName = session.getSourceCollection();

            new CollectionMigrator(this).scanAndMigrate(connectionManager,
                    databaseName, collectionName, 50, (table, sampleDocuments) ->
                    SwtUtils.asyncExecIfAlive(this, () -> {
                        mappingDetails.setDocuments((List) sampleDocuments);
                        setCurrentMapping(session.getMongoSchemaMapping().mergeSourceTable(table));
                    }));
        }
    }

    /**
     * hasConnection only checks that a manager exists, not that it is connected. Without a rescan,
     * the new mapping is built from the current mapping's field info. With a rescan, the
     * collection is scanned again using the dialog's scan size. If no manager exists, nothing
     * happens.
     */
    public void openNewMappingDialog() {
        Shell shell = getShell();
        boolean hasConnection = (getConnectionManager() != null);

        NewMappingDialog dialog = new NewMappingDialog(shell, hasConnection);

        if (dialog.open() == Window.OK) {
            // Read before the branch; the rescan path uses the scanned table instead.
            SourceTable table = session.getMongoSchemaMapping().getFieldInfo();

            boolean useDefaults = dialog.isCreateDefaults();
            LinkMode embedMode = dialog.getEmbedMapping();

            boolean rescan = dialog.isRescanDocuments();
            int rescanSize = dialog.getScanSize();

            if (!rescan) {
                addMappingFromTable(table, useDefaults, embedMode);

            } else {
                MongoConnection cm = getConnectionManager();
                if (cm == null) {
                    return;
                }

                String db = session.getSourceDatabase();
                String col = session.getSourceCollection();

                new CollectionMigrator(this).scanAndMigrate(cm, db, col, rescanSize,
                        (rescannedTable, documents) -> SwtUtils.asyncExecIfAlive(this, () -> {
                            mappingDetails.setDocuments((List) documents);
                            addMappingFromTable((SourceTable) rescannedTable, useDefaults, embedMode);
                        }));
            }
        }
    }

    /**
     * The new mapping shares the current mapping's database object, so the catalog and its name
     * generator carry over. Setting the link mode before createDefaultMappings lets the generated
     * defaults use the chosen mode.
     */
    private void addMappingFromTable(SourceTable table, boolean useDefaults, LinkMode embedMode) {
        String fieldName = table.getName();
        SchemaMapping mapping = new SchemaMapping(table);
        mapping.setDatabase(session.getMongoSchemaMapping().getDatabase());

        if (useDefaults) {
            mapping.setLinkMode(embedMode);
            mapping.createDefaultMappings();
        }

        setCurrentMapping(mapping);
    }

    // ---------------- mapping display ----------------

    private void setCurrentMapping(SchemaMapping mapping) {
        unregisterMappingListener();

        session.setMongoSchemaMapping(mapping);
        if (mapping != null) {
            refreshMappingTree();
        }

        mappingTree.setRootMapping(mapping);
        mappingDetails.setMapping(mapping);
        // The second argument is false when the mapping is null.
        mappingDetails.refresh(true, mapping != null);

        mappingTree.revealRoot();
        registerMappingListener();
    }

    /**
     * A new lambda is created each time and stored in mappingListener, so the following unregister
     * call can find it.
     */
    private void registerMappingListener() {
        SchemaMapping mapping = session.getMongoSchemaMapping();

        if (mapping != null) {
            mappingListener = (source, updatedMappings) -> onMappingChanged();
            mapping.addMappingListener(mappingListener);
        }
    }

    private void unregisterMappingListener() {
        SchemaMapping mapping = session.getMongoSchemaMapping();

        if (mapping != null) {
            mapping.removeMappingListener(mappingListener);
        }
    }

    /**
     * Runs on every mapping edit, keeping button states and the preview in step without moving the
     * tree root.
     */
    private void onMappingChanged() {
        updateButtons();
        mappingDetails.refresh(false, true);
    }

    // ================================================================ MONITORED EXPORT

    // ---------------- export ----------------

    final void onExportDone() {
        enableRunButton();

        if (runningExport != null) {
            SqlRecordSession.Log log = runningExport.getRecordSession().getLog();
            
            synchronized (log) {
                log.info("Export done.");
            }
            
            setRevertScript((List<SqlExpression>) runningExport.getSchemaSupplier().get());
        }
    }

    /**
     * Even after a failure the revert script is taken, so whatever the supplier reports as created
     * can still be undone.
     */
    final void onExportFailed() {
        enableRunButton();

        if (runningExport != null) {
            SqlRecordSession.Log log = runningExport.getRecordSession().getLog();

            synchronized (log) {
                log.error("Export failed. Please see log for errors.");
            }
            
            setRevertScript((List<SqlExpression>) runningExport.getSchemaSupplier().get());
        }
    }

    private void enableRunButton() {
        runItem.setEnabled(true);
    }

    private void disableRunButton() {
        runItem.setEnabled(false);
    }

    /**
     * A null context means the host started nothing, so the buttons stay as they are. Otherwise
     * the run button is disabled until ExportCallback reports an outcome, any old revert script is
     * dropped, and the preview is attached to the export's log and rows.
     */
    final void runMonitoredExport() {
        ExportUnitListener callback = new ExportCallback(this);
        runningExport = exportHost.exportUnit(session, callback);

        if (runningExport != null) {
            disableRunButton();
            clearRevertScript();
            mappingDetails.appendExportLog(runningExport.getRecordSession(),
                    runningExport.getRowSupplier(), true);
        }
    }

    // ---------------- revert export ----------------

    private void setRevertScript(List<SqlExpression> script) {
        // A null or empty script leaves the revert button disabled.
        revertStatements = script;
        
        boolean revertAvailable = (script != null) && !script.isEmpty();
        revertItem.setEnabled(revertAvailable);
    }

    private void clearRevertScript() {
        revertStatements = null;
        revertItem.setEnabled(false);
    }

    /**
     * The mode is read when the revert runs, not when the export ran.
     */
    final void revertExport() {
        if (session.getConnection().isExportToServer()) {
            revertToServer();
        } else {
            revertToFile();
        }
    }

    /**
     * Worked example: with directory "/out" and file "orders.sql", the script goes to
     * "/out/orders_revert.sql". With "orders.txt", it goes to "/out/orders.txt_revert".
     * lastIndexOf('.') is safe here because a path ending in ".sql" has its last dot right before
     * "sql".
     */
    private void revertToFile() {
        SqlExportJob connection = session.getConnection();

        String filePath = session.getTargetFilePath();
        File targetDrive = new File(connection.getTargetDirectoryPath(), filePath);

        String absFilePath = targetDrive.getPath();

        final String fileName;
        if (absFilePath.endsWith(".sql")) {
            int ix = absFilePath.lastIndexOf('.');
            fileName = absFilePath.substring(0, ix) + "_revert" + ".sql";
        } else {
            fileName = absFilePath + "_revert";
        }

        // Copied before clearRevertScript sets the field to null and disables the button, so a
        // second click cannot start another revert.
        List<SqlExpression> script = new ArrayList<>(revertStatements);
        clearRevertScript();

        File file = new File(fileName);

        PrintStream out;
        try {
            // The file is opened on the UI thread, so an open failure can show its dialog
            // directly. Writing then happens on a background thread.
            BufferedOutputStream buffered = new BufferedOutputStream(new FileOutputStream(file));
            out = new PrintStream(buffered);
            
        } catch (FileNotFoundException ex) {
            Dialogs.showWarningWithException(getShell(), "Error",
                    "The revert script target file could not be opened for writing.", ex);
            return;
        }

        // checkError flushes the PrintStream and reports any write error that println swallowed.
        // The result dialogs are posted with asyncExecIfAlive because this code runs off the UI
        // thread. The stream is closed in every case.
        Runnable run = () -> {
            try {
                for (SqlExpression token : script) {
                    out.println(token.toSqlString());
                }

                String path = file.getAbsolutePath();

                if (out.checkError()) {
                    SwtUtils.asyncExecIfAlive(this, () -> {
                        Dialogs.openWarning(
                                getShell(),
                                "Writing Revert Export Script Failed",
                                "An error occurred while writing to file:\n\n" + "'" + path + "'");
                    });
                    
                } else {
                    SwtUtils.asyncExecIfAlive(this, () -> {
                        Dialogs.openInformation(
                                getShell(),
                                "Writing Revert Export Script Finished",
                                "The revert export script has been written to:\n\n"
                                + "'" + path + "'");
                    });
                }
                
            } finally {
                out.close();
            }
        };

        // Started as a separate thread so that writing the file does not block the UI.
        Thread t = new NamedThread(run, "Migration To SQL: Write Revert Script File");
        t.start();
    }

    /**
     * Returns silently when there is no SQL connection, and does nothing unless the user confirms.
     * As in revertToFile, the script is copied and cleared before the background thread runs.
     */
    private void revertToServer() {
        SqlConnection connection = getServerConnection();
        if (connection == null) {
            return;
        }

        boolean confirm = Dialogs.openConfirm(getShell(), "Revert Export To Server",
                "Do you want to delete all tables created with the last live export?");

        if (!confirm) {
            return;
        }

        List<SqlExpression> script = new ArrayList<>(revertStatements);
        clearRevertScript();

        ResizableDialog progress = new ResizableDialog(this, getShell(), "Revert Export ...",
                null, "Deleting tables created with the last export ...", 2, new String[0], -1);

        Runnable run = () -> {
            try {
                // Selects the target database first, so the batch runs against the database the
                // export wrote to.
                connection.setCatalog(session.getTargetDatabase());

                // asyncExec runnables run in the order they are posted, so open always runs before
                // the later close posted on success or failure.
                SwtUtils.asyncExecIfAlive(this, progress::open);
                connection.executeBatch(script);

                SwtUtils.asyncExecIfAlive(this, () -> {
                    progress.close();
                    Dialogs.openInformation(
                            getShell(),
                            "Revert Export To Server Successful",
                            "The last export was successfully reverted.");
                });
                
            } catch (SqlException ex) {
                SwtUtils.asyncExecIfAlive(this, () -> {
                    progress.close();
                    Dialogs.showWarningWithException(
                            getShell(), "Revert Export To Server Failed",
                            "Reverting the last export failed with an error.", ex);
                });
            }
        };

        Thread t = new NamedThread(run, "Migration To SQL: Revert Live Export");
        t.start();
    }

    // ================================================================ CLOSEVETOABLE

    @Override
    public boolean confirmClose(boolean reconnecting) {
        return true;
    }
}
