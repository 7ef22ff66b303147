/*
 * Lets a user set up the import of one SQL table into a MongoDB collection, writing every choice
 * straight into the tab's SqlImportUnit. Choosing a table empties the grid and looks up its
 * metadata on a two-thread pool. The request is tagged with a new importCounter id, and
 * SchemaCallback receives the result. The column grid shows either saved specs through SchemaRows
 * or live mappings through MappingRows. Check changes and conversion options go through
 * applySelection, which rebuilds the stored field specs and, when a connection is open, cancels
 * the running preview and starts a new one. Edits call markDirty, and isReady and confirmClose ask
 * about unsaved changes before the tab may close.
 */
package t3.utils.export.columns;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import db.veltavio.SqlConnection;
import db.veltavio.TableMetadataUtils;
import app.veltavio.schema.SqlSchema;
import app.veltavio.schema.TableDefinition;
import app.task.SqlImportTask;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.Refreshable;
import t3.f.task.ui.TaskToolBar;
import t3.f.task.ui.UnsavedChangesDialog;
import app.utils.NamedThread;
import app.utils.OperatingSystem;
import app.utils.ReadyCheck;
import app.utils.connman.MongoConnection;
import t3.utils.dataset.source.SqlQueryDocumentSource;
import t3.utils.export.transfer.CancellableListener;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.writer.CollectingSink;
import app.utils.document.ArrayDetectionMode;
import app.utils.export.DocumentInsertionMode;
import t3.utils.export.bsonimport.ExportSource;
import t3.utils.export.policy.MissingValuePolicy;
import t3.utils.export.policy.NullValuePolicy;
import t3.utils.export.connection.ConnectionPanel;
import t3.utils.export.connection.PreviewPanel;
import t3.utils.export.connection.TablePanel;
import t3.utils.export.sqlimport.SqlImportUnit;
import t3.utils.gui.ActivationStrategy;
import t3.utils.gui.CloseVetoable;
import t3.utils.gui.ListPanel;
import t3.utils.gui.PopupUtils;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ad.tabfolder.DockTabHolder;

/**
 * Tab that imports an SQL table into a MongoDB collection, with a per-column field mapping and a document preview.
 */
public class SqlImportTab extends Composite implements Refreshable, ReadyCheck, CloseVetoable {

    /**
     * Holds the dock tab whose title shows the task name and the unsaved-changes asterisk.
     */
    private DockTabHolder titleBar;
    /**
     * Editor for the named task, also passed to the unsaved-changes dialog in isReady.
     */
    private TaskEditor presetBox;
    /**
     * Set by markDirty and cleared by the constructor and the TaskEditor callback. While it is
     * true, markDirty does not touch the title again.
     */
    private boolean dirty;
    private Composite sourceGroup;
    private ConnectionPanel sourceConnectionBox;
    private TablePanel sourceTableBox;

    /**
     * Live-table rows. When this is null, applySelection stores an empty field list instead of
     * reading rows.
     */
    MappingRows mappings;
    /**
     * This tab's own settings object. createFromSettings passes in a copy, and every control
     * writes here directly.
     */
    final SqlImportUnit settings;
    /**
     * Shared by metadata lookups and previews, and shut down by the grid table's dispose listener.
     */
    private ListeningExecutorService executor;
    /**
     * Listener of the latest preview run, cancelled before the next preview starts.
     */
    private CancellableListener currentImport;

    // Id of the latest table metadata request
    final AtomicInteger importCounter = new AtomicInteger(0);
    final Map<String, String> cache = new HashMap<>();

    private Table table;
    CheckboxTableViewer tableViewer;
    /**
     * Null while no SQL connection is held. applySelection starts a preview only when this is set.
     */
    SqlConnection sourceConnection;
    PreviewPanel dataPreview;

    /**
     * Opens a tab with no source connection and no task name. A null target connection leaves the
     * target id unset, while database and collection are stored as given, even when null.
     */
    public static SqlImportTab createNew(Composite parent, ClosableTab tab, MongoConnection targetConnection, String targetDatabase, String targetCollection) {
        SqlImportUnit settings = new SqlImportUnit();
        if (targetConnection != null) {
            settings.setTargetConnectionId(targetConnection.getConnectionId());
        }
        settings.setTargetDatabase(targetDatabase);
        settings.setTargetCollection(targetCollection);

        return new SqlImportTab(parent, tab, null, settings, null);
    }

    /**
     * Works on settings.copy() rather than the caller's object. It also overwrites the stored
     * source id with the given connection's id, or null when there is none, so the constructor's
     * consistency check passes.
     */
    public static SqlImportTab createFromSettings(Composite parent, ClosableTab tab, SqlImportUnit settings, String settingsName, SqlConnection sourceConnection) {
        settings = settings.copy();
        settings.setSourceConnectionId(sourceConnection == null ? null : sourceConnection.getConnection().getId());
        return new SqlImportTab(parent, tab, sourceConnection, settings, settingsName);
    }

    /**
     * Private, so tabs are made through the two factories. When a connection is given, its id must
     * equal the settings' source connection id, or Validate.isTrue throws
     * IllegalArgumentException.
     */
    private SqlImportTab(Composite parent, ClosableTab tab, SqlConnection sourceConnection, SqlImportUnit settings, String settingsName) {
        super(parent, SWT.NONE);

        if (sourceConnection != null) {
            Validate.isTrue(sourceConnection.getConnection().getId().equals(settings.getSourceConnectionId()));
        }
        this.sourceConnection = sourceConnection;
        this.settings = settings;
        titleBar = new DockTabHolder(tab);

        // Two threads let a metadata lookup and a preview run side by side. Extra submissions wait
        // in the pool's queue.
        executor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(
                2, NamedThread.newThreadFactory("SqlToMongoDocumentConverter")));

        buildUi(settingsName);
        // A newly built tab counts as unchanged, so closing it at once shows no dialog.
        dirty = false;
    }

    /**
     * Task changes reported here count as unsaved edits.
     */
    @Override
    public void onTaskChanged() {
        markDirty();
    }

    /**
     * Only the first call after a clean state changes the title, so repeated edits never stack
     * asterisks. For example, "orders" becomes "orders*" and stays so until dirty is reset. Calls
     * after disposal do nothing.
     */
    final void markDirty() {
        if (isDisposed()) return;
        if (!dirty) {
            dirty = true;
            String title = titleBar.getTab().getText() + "*";
            titleBar.getTab().setText(title);
        }
    }

    /**
     * Builds, from top to bottom, the task toolbar, the source panel, a separator and a two-column
     * bottom area. Then it loads saved field specs into the grid and reloads the source table when
     * the settings name one.
     */
    private void buildUi(String name) {
        setLayout(LayoutBuilder.newCompactBuilder().setMargins(5, -1).create());
        setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        // The arguments are, in order: validation messages taken from settings.validate(), a
        // factory that builds a SqlImportTask from a copy of the settings, a callback that renames
        // the tab, clears dirty and registers the tab with the task, and settings::execute.
        presetBox = new TaskEditor(name,
                () -> settings.validate().stream().map(r -> r.description).collect(Collectors.toList()),
                getShell(),
                n -> new SqlImportTask(n, settings.copy()),
                importTask -> {
                    // The tab may already be closed when this callback runs.
                    if (!titleBar.getTab().isDisposed()) {
                        titleBar.getTab().setText(importTask.getName());
                    }
                    // Clearing dirty lets the next edit add the asterisk again to the new title.
                    dirty = false;
                    TabManager.getInstance().registerTab(this, importTask);
                },
                settings::execute);

        new TaskToolBar(this, SWT.NONE, presetBox);

        Composite sourcePnl = new Composite(this, SWT.NONE);
        int padding = SwtUtils.scaleX(3);
        sourcePnl.setLayout(LayoutBuilder.newBuilder().setMargins(padding, padding).create());
        sourcePnl.setLayoutData(GridDataBuilder.newBuilder().setGrab(true, false).setAlignment(GridData.FILL, GridData.FILL).create());
        buildSourcePanel(sourcePnl);

        // layout separator in the middle
        new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL)
                .setLayoutData(GridDataBuilder.newBuilder().setAlignment(GridData.FILL, SWT.CENTER).setGrab(true, false).create());

        Composite bottomContainer = new Composite(this, SWT.NONE);
        bottomContainer.setLayout(LayoutBuilder.newBuilder().setSpacing(0, 5).setColumnCount(2)
                        .setMakeColumnsEqualWidth(true).setMargins(padding, padding).create());
        bottomContainer.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        // Order matters. The options panel adds two composites that fill the first row of the
        // two-column container, and the grid and preview fill the second row.
        buildOptionsPanel(bottomContainer);
        buildTablePanel(bottomContainer);
        buildPreviewPanel(bottomContainer);

        if (settings.getFieldSpecs() != null) {
            // Saved specs appear as fixed, checked rows. If the table load below runs, it clears
            // this input again straight away.
            tableViewer.setInput(SchemaRows.wrap(settings.getFieldSpecs()));
        }

        // Reload only with an open connection, a table name, and a catalog or schema. These are
        // the same preconditions loadSourceTable asserts.
        if (sourceConnection != null && (
                !Strings.isNullOrEmpty(settings.getSourceCatalog())
                        || !Strings.isNullOrEmpty(settings.getSourceSchema())
        ) && !Strings.isNullOrEmpty(settings.getSourceTable())) {
            loadSourceTable();
        }

    }

    /**
     * Rebuilds the stored field specs from the checked live rows, each wrapped in an
     * ImportedColumn that reads its row on demand. For example, rows id (checked), name
     * (unchecked) and age (checked) give specs [id, age]. With no live mappings the specs become
     * an empty list, not null.
     */
    final void applySelection() {
        List<SqlSchema> columns;
        if (mappings == null) {
            columns = Collections.emptyList();
        } else {
            columns = mappings.getRows().stream()
                    .filter(ColumnItem::isSelected)
                    .map(r -> new ImportedColumn(this, r))
                    .collect(Collectors.toList());
        }

        // The specs are replaced, not merged, so unchecked columns drop out of them.
        settings.setFieldSpecs(columns);
        if (sourceConnection != null) {
            startPreview();
        }
    }

    /**
     * Cancels the running preview through its listener. It then wires a source built from the
     * current settings into a CollectingSink through an ExportRunner and runs that on the
     * executor.
     */
    private void startPreview() {
        if (currentImport != null) {
            currentImport.cancel();
        }

        // Reads the settings as they are at this moment, so any later change needs a new preview
        // run.
        SqlQueryDocumentSource docSource = new SqlQueryDocumentSource(sourceConnection,
                settings.getSourceCatalog(),
                settings.getSourceSchema(),
                settings.getSourceTable(),
                settings.getFieldSpecs(),
                settings.getRowToDocumentOptions(),
                10);

        CollectingSink destination = new CollectingSink();
        ExportRunner runner = new ExportRunner(docSource, destination);
        // The JsonPreviewListener gets the same sink the runner writes into. The wrapper is kept
        // so the next preview can cancel this run.
        currentImport = new CancellableListener(new JsonPreviewListener(this, destination));

        runner.setTaskListener(currentImport);
        SwtUtils.asyncExecIfAlive(dataPreview, () -> dataPreview.setLoading(true));
        // The future's result is not read here. The runner and the listener already share the
        // sink.
        executor.submit(() -> {
            runner.run();
            return destination.getDocuments();
        });
    }

    /**
     * Builds two label and control rows, one for the source connection and one for the source
     * table. The connection row opens on the held connection or, when there is none, on the
     * connect prompt.
     */
    private void buildSourcePanel(Composite parent) {
        sourceGroup = new Composite(parent, SWT.NONE);
        sourceGroup.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true,false).create());
        sourceGroup.setLayout(LayoutBuilder.newBuilder().setVerticalSpacing(0).setColumnCount(2).create());

        Label lblSqlConnection = new Label(sourceGroup, SWT.NONE);
        lblSqlConnection.setText("Source SQL connection:");
        lblSqlConnection.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.BEGINNING, SWT.CENTER).create());

        sourceConnectionBox = new ConnectionPanel(sourceGroup, new SourceConnectionActions(this));
        sourceConnectionBox.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true)
                .setAlignment(SWT.BEGINNING, SWT.CENTER).create());

        if (sourceConnection != null) {
            sourceConnectionBox.showConnection(sourceConnection.getConnection());
        } else {
            sourceConnectionBox.showConnectPanel();
        }

        Label lblTarget = new Label(sourceGroup, SWT.NONE);
        lblTarget.setText("Source Table:");
        lblTarget.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.BEGINNING, SWT.CENTER).create());

        sourceTableBox = new TablePanel(sourceGroup, new SourceActionListener(this));

    }

    /**
     * Stores the new location and reloads the metadata. Saved field specs are dropped only when
     * the table name changes. For example, orders in schema a changed to orders in schema b keeps
     * the specs, while orders changed to users clears them.
     */
    final void setSourceLocation(String catalog, String schema, String tableName) {
        String oldTableName = settings.getSourceTable();

        settings.setSourceCatalog(catalog);
        settings.setSourceSchema(schema);
        settings.setSourceTable(tableName);

        if (!Objects.equals(oldTableName, tableName)) {
            settings.setFieldSpecs(null);
        }

        loadSourceTable();
    }

    /**
     * Forgets the chosen table and its specs, then empties the grid and preview. The source
     * connection is left as it is.
     */
    final void clearSource() {
        settings.setSourceCatalog(null);
        settings.setSourceSchema(null);
        settings.setSourceTable(null);
        settings.setFieldSpecs(null);

        sourceTableBox.showSelectPanel();
        tableViewer.setInput(null);
        dataPreview.clear();
    }

    /**
     * The caller must give a table name plus a catalog or schema, and sourceConnection must be
     * open. The assertions check the first part only when Java assertions are enabled.
     */
    private void loadSourceTable() {
        assert !(Strings.isNullOrEmpty(settings.getSourceCatalog()) && Strings.isNullOrEmpty(settings.getSourceSchema()));
        assert !Strings.isNullOrEmpty(settings.getSourceTable());

        sourceTableBox.showTable(settings.getSourceCatalog(), settings.getSourceSchema(), settings.getSourceTable());

        // Emptied first so the previous table's rows are not shown during the lookup.
        tableViewer.setInput(null);
        // Every load takes a new, higher id before it is submitted, so a reply whose id is below
        // importCounter's current value belongs to a superseded request.
        int requestId = importCounter.incrementAndGet();
        Futures.addCallback(
                executor.submit(() -> TableMetadataUtils.findTableByName(
                        sourceConnection,
                        settings.getSourceCatalog(),
                        settings.getSourceSchema(),
                        settings.getSourceTable()).getTableRef()),

                new SchemaCallback(this, requestId),
                MoreExecutors.directExecutor());
    }

    /**
     * Adopts the application's current SQL connection. When the application holds none, nothing
     * changes.
     */
    final void restoreConnection() {
        SqlConnection sqlConnection = AppWindow.getInstance().app.getSqlConnection();
        if (sqlConnection != null) {
            useConnection(sqlConnection);
        }
    }

    /**
     * Runs in order: closes and forgets the connection, shows the connect prompt, clears the
     * stored connection id, and finally clears the table, grid and preview.
     */
    final void resetAll() {
        closeSource();
        sourceConnectionBox.showConnectPanel();
        settings.setSourceConnectionId(null);
        clearSource();
    }

    /**
     * A failed close is only logged. The field is cleared whether or not close succeeds.
     */
    private void closeSource() {
        if (sourceConnection != null) {
            try {
                sourceConnection.close();
            } catch (Exception x) {
                Logger.warn(x);
            }
            sourceConnection = null;
        }
    }

    /**
     * Stores the connection and its id at once. The connection panel is updated later on the UI
     * thread, and the source group is laid out again because the panel's content changes.
     * Switching connections counts as an unsaved edit.
     */
    private void useConnection(SqlConnection connection) {
        this.sourceConnection = connection;
        settings.setSourceConnectionId(connection.getConnection().getId());
        SwtUtils.asyncExecIfAlive(sourceConnectionBox, () -> {
            sourceConnectionBox.showConnection(connection.getConnection());
            sourceGroup.layout(true, true);
        });
        markDirty();
    }

    /**
     * Adds two composites to the parent: the target picker with the insertion mode, and the
     * conversion options. Target fields only update settings, with markDirty run through
     * setOnChanged. Insertion mode also marks the tab dirty. The three conversion lists
     * additionally call applySelection to refresh the preview.
     */
    private void buildOptionsPanel(Composite parent) {
        Composite middlePnl = new Composite(parent, SWT.NONE);
        middlePnl.setLayout(LayoutBuilder.newCompactBuilder().setSpacing(0, 3).setColumnCount(2).create());
        middlePnl.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        ExportSource targetSourcePicker = ExportSource.createTarget(middlePnl, SWT.NONE);
        targetSourcePicker.addConnectionListener(c -> {
            // A cleared target connection clears the stored id.
            if (c == null) {
                settings.setTargetConnectionId(null);
            } else {
                settings.setTargetConnectionId(c.getConnectionId());
            }
        });
        if (settings.getTargetConnectionId() != null) {
            targetSourcePicker.selectConnection(settings.getTargetConnectionId());
        }
        if (!Strings.isNullOrEmpty(settings.getTargetDatabase())) {
            targetSourcePicker.setDatabaseName(settings.getTargetDatabase());
        }
        if (!Strings.isNullOrEmpty(settings.getTargetCollection())) {
            targetSourcePicker.setCollectionName(settings.getTargetCollection());
        }
        // The database, collection and change listeners are attached only after the stored names
        // are filled in, so prefilling neither writes those values back nor marks the tab dirty.
        targetSourcePicker.addDatabaseListener(settings::setTargetDatabase);
        targetSourcePicker.addCollectionListener(settings::setTargetCollection);
        targetSourcePicker.setOnChanged(this::markDirty);

        // Layout separator in the middle
        new Label(middlePnl, SWT.SEPARATOR | SWT.VERTICAL)
                .setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.END, GridData.FILL).setSpan(1, 4).create());

        Composite insertCmp = new Composite(middlePnl, SWT.NONE);
        insertCmp.setLayout(LayoutBuilder.newBuilder().setMargins(5, 0).setColumnCount(2).create());
        insertCmp.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false)
                .setAlignment(GridData.FILL, GridData.FILL).create());

        new Label(insertCmp, SWT.NONE).setText("Insertion mode:");
        ListPanel<DocumentInsertionMode> insertionModePnl
                = ListPanel.createForEnum(insertCmp, DocumentInsertionMode.class,
                DocumentInsertionMode.OVERWRITE_EXISTING, DocumentInsertionMode::toLongDescription);
        insertionModePnl.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        insertionModePnl.addSelectionListener(sel -> {
            settings.setInsertionMode(sel);
            markDirty();
        });

        // Add NULL choice
        Composite optionCmp = new Composite(parent, SWT.NONE);
        optionCmp.setLayout(LayoutBuilder.newBuilder().setColumnCount(3).create());
        optionCmp.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        new Label(optionCmp, SWT.NONE).setText("SQL NULL values: ");
        ListPanel<NullValuePolicy> nullSelection
                = ListPanel.createForEnum(optionCmp, NullValuePolicy.class,
                settings.getRowToDocumentOptions().getNullPolicy(), NullValuePolicy::getUserFriendlyDescription);
        nullSelection.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        // Each conversion list opens on the stored option and writes back into the shared
        // row-to-document options. applySelection then rebuilds the specs so the preview uses the
        // new policy.
        nullSelection.addSelectionListener(n -> {
            settings.getRowToDocumentOptions().setNullSqlFieldStrategy(n);
            applySelection();
            markDirty();
        });

        SwtUtils.createToolBar(optionCmp, "How to handle SQL NULL values");

        new Label(optionCmp, SWT.NONE).setText("On error: ");

        ListPanel<MissingValuePolicy> errorPnl
                = ListPanel.createForEnum(optionCmp, MissingValuePolicy.class,
                settings.getRowToDocumentOptions().getMissingValuePolicy(), MissingValuePolicy::getUserFriendlyDescription);
        errorPnl.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        errorPnl.addSelectionListener(n -> {
            settings.getRowToDocumentOptions().setBadFieldStrategy(n);
            applySelection();
            markDirty();
        });

        SwtUtils.createToolBar(optionCmp, "How to handle errors on data import");

        new Label(optionCmp, SWT.NONE).setText("Array creation: ");

        ListPanel<ArrayDetectionMode> arrayCreationPnl
                = ListPanel.createForEnum(optionCmp, ArrayDetectionMode.class,
                settings.getRowToDocumentOptions().getArrayMode(), ArrayDetectionMode::getUserFriendlyDescription);
        arrayCreationPnl.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        arrayCreationPnl.addSelectionListener(n -> {
            settings.getRowToDocumentOptions().setArrayStrategy(n);
            applySelection();
            markDirty();
        });

        SwtUtils.createToolBar(optionCmp, ArrayDetectionMode.getHelpText());

        Button btnEmbed = new Button(optionCmp, SWT.CHECK);
        btnEmbed.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(true, false).setSpan(2, 1).create());
        btnEmbed.setText("Enable embedded document creation");
        // The checkbox starts from the stored embedding flag. Its change handling is done by
        // CheckSelectionAdapter, which is given this tab and the button.
        btnEmbed.setSelection(settings.getRowToDocumentOptions().isSubsEnabled());
        btnEmbed.addSelectionListener(new CheckSelectionAdapter(this, btnEmbed));

        SwtUtils.createToolBar(optionCmp, "Merge fields with names in the dot notation into embedded documents:\n\n"
                + "e.g. name.first, name.last --> name: {first: \"..\", last:\"..\"}");
    }

    /**
     * Builds the four-column checked grid and its editors. Column widths are weights of the
     * holder's width: 30/15/30/15 out of 90, so a 600 px holder gives 200, 100, 200 and 100 px.
     */
    private void buildTablePanel(Composite parent) {
        Composite tableCmp = new Composite(parent, SWT.NONE);
        tableCmp.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
        tableCmp.setLayout(LayoutBuilder.newBuilder().create());

        Composite headerCmp = new Composite(tableCmp, SWT.NONE);
        headerCmp.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
        headerCmp.setLayout(PopupUtils.createGridLayout(2));

        Label lblTop = new Label(headerCmp, SWT.LEFT);
        lblTop.setText("Import options");
        lblTop.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());

        Composite clmpHolder = new Composite(tableCmp, SWT.NONE);
        clmpHolder.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        table = new Table(clmpHolder, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
        table.setHeaderVisible(true);
        if (OperatingSystem.isWindows()) {
            table.setLinesVisible(false);
        } else {
            table.setLinesVisible(true);
        }

        TableColumn columnName = new TableColumn(table, SWT.NONE);
        columnName.setText("Column Name");

        TableColumn columnSqlType = new TableColumn(table, SWT.NONE);
        columnSqlType.setText("SQL Type");

        TableColumn columnFieldName = new TableColumn(table, SWT.NONE);
        columnFieldName.setText("Field name");

        TableColumn columnMongoType = new TableColumn(table, SWT.NONE);
        columnMongoType.setText("Mongo Type");

        TableColumnLayout layoutData = new TableColumnLayout();

        layoutData.setColumnData(columnName, new ColumnWeightData(30));
        layoutData.setColumnData(columnSqlType, new ColumnWeightData(15));
        layoutData.setColumnData(columnFieldName, new ColumnWeightData(30));
        layoutData.setColumnData(columnMongoType, new ColumnWeightData(15));

        tableViewer = new CheckboxTableViewer(table);
        tableViewer.setContentProvider(new RowContentProvider());
        tableViewer.setCheckStateProvider(new CheckStateProvider(this));

        // Rows that are not editable cannot be checked or unchecked
        tableViewer.getTable().addListener(SWT.Selection, event -> {
            if (event.detail == SWT.CHECK) {
                if (!((ColumnItem) event.item.getData()).isEditable()) {
                    // Clearing doit stops SWT from toggling the box on a read-only row.
                    event.doit = false;
                }
            }
        });

        // Second guard: if a read-only row was toggled anyway, its check is flipped back. Only
        // MappingRow changes are stored, and after each one the field specs are rebuilt and the
        // tab is marked dirty.
        tableViewer.addCheckStateListener(event -> {
            if (!((ColumnItem) event.getElement()).isEditable()) {
                event.getCheckable().setChecked(event.getElement(), !event.getChecked());
            }
            if (event.getElement() instanceof MappingRow) {
                ((MappingRow) event.getElement()).setSelected(event.getChecked());
                applySelection();
                markDirty();
            }
        });

        ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);

        TableViewerColumn colPrimary = new TableViewerColumn(tableViewer, columnName);
        colPrimary.setLabelProvider(new PrimaryKeyLabelProvider());

        TableViewerColumn colSqlType = new TableViewerColumn(tableViewer, columnSqlType);
        colSqlType.setLabelProvider(new SqlTypeLabelProvider());

        // Choose field/column name
        TableViewerColumn colFieldName = new TableViewerColumn(tableViewer, columnFieldName);
        colFieldName.setLabelProvider(new ColorLabelProvider(this));
        // Field names and Mongo types are edited in the cell editors, and each editor receives
        // this tab.
        colFieldName.setEditingSupport(new NameEditingSupport(this, tableViewer));

        // Choose field/column type
        TableViewerColumn colMongoType = new TableViewerColumn(tableViewer, columnMongoType);
        colMongoType.setLabelProvider(new FieldTypeLabelProvider());
        colMongoType.setEditingSupport(new TypeEditingSupport(this, tableViewer));

        clmpHolder.setLayout(layoutData);

        TableViewerEditor.create(tableViewer, new ActivationStrategy(tableViewer), 40);

        table.addListener(SWT.Selection, event -> {
            // event.item has the changed item
            if (event.detail == SWT.CHECK) {
                applySelection();
            }
        });

        // The pool lives as long as the grid widget. shutdown refuses new work, while tasks
        // already submitted still run to the end.
        table.addDisposeListener(event -> executor.shutdown());
    }



    private void buildPreviewPanel(Composite parent) {
        dataPreview = new PreviewPanel(parent, SWT.NONE, true);
        dataPreview.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
    }

    final Table getTable() {
        return table;
    }

    @Override
    public void dispose() {
        // Closes the connection on a separate thread so a slow close does not block disposal,
        // which goes on without waiting.
        new Thread(this::closeSource).start();
        super.dispose();
    }

    @Override
    public boolean isReady() {
        // With unsaved edits, this tab is brought to the front and the dialog is shown. OK lets
        // the caller go on.
        if (dirty) {
            SwtUtils.selectTabOf(this);
            UnsavedChangesDialog dialog = new UnsavedChangesDialog(
                    getShell(),
                    presetBox);
            if (dialog.open() == Window.OK) {
                return true;
            } else {
                // Any other answer lets the caller go on only if dirty was cleared meanwhile, as
                // the TaskEditor callback does.
                return !dirty;
            }
        }
        return true;
    }

    @Override
    public boolean confirmClose(boolean ask) {
        // The ask flag is not used, so closing always runs the same unsaved-changes check.
        return isReady();
    }
}
