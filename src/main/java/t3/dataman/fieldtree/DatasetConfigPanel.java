/*
 * Builds the editor for one dataset configuration. The left side holds a schema tree of output
 * fields above a tree of datasets and their joins. The right side holds the null and error policy
 * selectors and a live document preview. Edits from either tree, the toolbar or the policy lists
 * change the shared configuration or options and then call refresh. Refresh stamps a change time,
 * notifies listeners, redraws both trees, re-enables toolbar items and restarts the preview. Each
 * preview runs on a new thread, cancelling the previous job, and reports back through
 * PreviewTaskListener. Metadata lookups go through the owning tab's cache and yield empty results
 * when that cache is null.
 */
package t3.dataman.fieldtree;

import com.google.common.collect.Lists;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import db.veltavio.ForeignKey;
import db.veltavio.SqlConnection;
import db.veltavio.TableInfo;
import db.veltavio.TableName;
import app.veltavio.schema.Column;
import app.veltavio.schema.RowToDocumentOptions;
import app.veltavio.schema.TableSchema;
import app.utils.LambdaUtils;
import t3.utils.docexport.ColumnRef;
import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.ConfigQuery;
import t3.utils.docexport.Dataset;
import t3.utils.docexport.DatasetConfiguration;
import t3.utils.docexport.DatasetGroup;
import t3.utils.docexport.DatasetRelation;
import t3.utils.docexport.ObjectField;
import t3.utils.docexport.SqlDocumentCursor;
import t3.utils.export.transfer.CancellableListener;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.writer.CollectingSink;
import t3.utils.export.connection.PreviewPanel;
import t3.utils.export.policy.MissingValuePolicy;
import t3.utils.export.policy.NullValuePolicy;
import t3.utils.gui.CloseVetoable;
import t3.utils.gui.ImageCache;
import t3.utils.gui.ListPanel;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.stats.Telemetry;
import t3.utils.validation.TextValidator;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;

/**
 * Edit a {@link DatasetConfiguration}, including the relationships between the individual datasets
 *
 */
class DatasetConfigPanel extends Composite implements CloseVetoable {
    private RelationshipTreePanel datasetsView;

    /**
     * Package-visible because the action listener asks it for the currently available actions on
     * every click.
     */
    FieldTreePane schemaView;
    private ToolItem cleanupButton;

    /**
     * Read by PreviewTaskListener, which writes results into it from the UI thread.
     */
    final PreviewPanel previewPanel;
    /**
     * Latest preview job; startPreview cancels it before a new job replaces it.
     */
    private CancellableListener previewTask;
    /**
     * The checkbox and text are created inside the callback given to the PreviewPanel constructor,
     * not directly in the constructor body; they are package-visible so the limit listeners can
     * reach them.
     */
    Button limitCheckBox;
    Text limitText;

    private final SqlToMongoTab context;
    final DatasetConfiguration configuration;
    
    /**
     * The options passed to the constructor. The policy lists write the null and error strategies
     * into it, and every preview cursor reads it.
     */
    private final RowToDocumentOptions schemaCache;
    /**
     * Run at the start of every refresh, before the disposal check, so they still fire after the
     * panel is disposed.
     */
    private List refreshListeners = new ArrayList();

    /**
     * Stamped by every refresh and compared in runIfCurrent to detect edits made while metadata
     * was being fetched; null until the first refresh. It is volatile so a read on another thread
     * sees the latest stamp.
     */
    private volatile Instant lastChangedAt;

    /**
     * Pairs of toolbar item and its ordered action list, recorded by bindActions so
     * updateButtonStates can enable each item when any of its actions is available.
     */
    private final Set actionItems = new HashSet();

    /**
     * Datasets keyed by name that findColumnSchema consults in addition to the configuration's
     * own; a configured dataset with the same name takes precedence.
     */
    final Map pendingDatasets = new HashMap();

    /**
     * Default maximum array length in the preview; it is also used when the limit field is left
     * empty.
     */
    private static final int LIMIT = 5;

    DatasetConfigPanel(
        Composite parent,
        DatasetConfiguration configuration,
        RowToDocumentOptions options,
        SqlToMongoTab context)
    {
        super(parent, SWT.NONE);
        this.context = context;
        this.configuration = configuration;
        this.schemaCache = options;
        setLayout(LayoutBuilder.builder().margins(3, 3, 5, 0).spacing(0, 5).create());

        // The horizontal sash splits the panel into the two stacked trees on the left and the
        // policies and preview on the right.
        SashForm mainForm = new SashContainer(this, SWT.HORIZONTAL);
        mainForm.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        mainForm.setLayout(LayoutBuilder.builder().create());
        mainForm.setSashWidth(7);

        final SashContainer leftForm = new SashContainer(mainForm, SWT.VERTICAL);
        leftForm.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        leftForm.setLayout(LayoutBuilder.builder().create());

        final Composite schemaComposite = new Composite(leftForm, SWT.NONE);
        schemaComposite.setLayoutData(GridDataBuilder.builder().create());
        schemaComposite.setLayout(LayoutBuilder.builder().create());
        createSchemaHeader(schemaComposite);
        createSchemaTree(schemaComposite);

        final Composite datasetsComposite = new Composite(leftForm, SWT.NONE);
        datasetsComposite.setLayoutData(GridDataBuilder.builder().create());
        datasetsComposite.setLayout(LayoutBuilder.builder().create());
        createDatasetsHeader(datasetsComposite);
        createDatasetsList(datasetsComposite);

        // The schema tree gets 70 parts of the left column's height and the datasets tree 30.
        leftForm.setWeights(new int[]{70, 30});

        // PREVIEW PANEL ON THE RIGHT
        final Composite previewComposite = new Composite(mainForm, SWT.NONE);
        previewComposite.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        previewComposite.setLayout(LayoutBuilder.builder().create());
        
        // NULL POLICY & ERROR POLICY - SETTINGS
        Composite policies = new Composite(previewComposite, SWT.NONE);
        policies.setLayout(LayoutBuilder.builder().spacing(0, 0).columns(3).create());
        policies.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        
        new Label(policies, SWT.NONE).setText("SQL NULL values: ");
        ListPanel<NullValuePolicy> nullListPanel = ListPanel.create(
            policies, NullValuePolicy.class, options.getNullPolicy(), NullValuePolicy::getUserFriendlyDescription);   
                
        nullListPanel.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        // Changing a policy writes it straight into the shared options and refreshes, so the
        // preview is rebuilt with the new policy.
        nullListPanel.setChangeListener(nullPolicy -> {
            options.setNullSqlFieldStrategy(nullPolicy);
            refresh();
        });
        SwtUtils.createToolBar(policies, "How to handle SQL NULL values");        

        new Label(policies, SWT.NONE).setText("On error: ");
        ListPanel<MissingValuePolicy> errorListPanel = ListPanel.create(
            policies, MissingValuePolicy.class, options.getMissingValuePolicy(), MissingValuePolicy::getUserFriendlyDescription);   
                
        errorListPanel.setLayoutData(GridDataBuilder.builder().grab(true, false).create());
        errorListPanel.setChangeListener(errorPolicy -> {
            options.setBadFieldStrategy(errorPolicy);
            refresh();
        });
        SwtUtils.createToolBar(policies, "How to handle errors on data import");        
        
        SwtUtils.addHorizontalSeparator(previewComposite);

        // The callback adds the array-limit controls inside the preview panel's area; the limit
        // starts switched on with the value LIMIT.
        previewPanel = new PreviewPanel(previewComposite, SWT.NONE, true, dc -> {
            Composite enclosure = new Composite((Composite) dc, SWT.NONE);
            enclosure.setLayoutData(GridDataBuilder.builder().create());
            enclosure.setLayout(LayoutBuilder.builder().columns(2).create());

            String help = "If enabled, all arrays in the preview will be limited to this length. "
                + "Use this if your intended result has very large array which would otherwise slow down the preview";
            limitCheckBox = new Button(enclosure, SWT.CHECK);
            limitCheckBox.setLayoutData(GridDataBuilder.builder().create());
            limitCheckBox.setText("Limit length of arrays in preview");
            limitCheckBox.setToolTipText(help);
            limitCheckBox.setSelection(true);
            limitCheckBox.addSelectionListener(new ArrayLimitToggleListener(this));

            limitText = new Text(enclosure, SWT.SINGLE | SWT.BORDER | SWT.CENTER);
            limitText.setText(Integer.toString(LIMIT));
            limitText.setLayoutData(GridDataBuilder.builder().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(30, -1).create());
            limitText.setToolTipText(help);
            limitText.addKeyListener(new LimitKeyListener(this));
            limitText.addVerifyListener(new TextValidator());
        });

        previewPanel.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        // Sets the initial toolbar enablement from the actions the schema tree offers before any
        // user interaction.
        updateButtonStates();

        // Without a connection no preview is started here; later refreshes clear the preview
        // instead.
        if (getConnection() != null) {
            startPreview();
        }
    }

    private void createDatasetsHeader(Composite parent) {
        Composite header = new Composite(parent, SWT.NONE);
        header.setLayoutData(GridDataBuilder.builder().padding(0, 5).create());
        header.setLayout(LayoutBuilder.builder().create());
        
        Label label = new Label(header, SWT.NONE);
        label.setLayoutData(GridDataBuilder.builder().align(SWT.BEGINNING, SWT.CENTER).create());
        label.setText("Datasets view");
    }

    private void createDatasetsList(Composite parent) {
        datasetsView = new RelationshipTreePanel(parent, SWT.NONE);
        datasetsView.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        datasetsView.setDataset(configuration);
        // Editing a join node waits until runIfCurrent has prefetched metadata and confirmed
        // nothing changed meanwhile. It then opens a dialog with the group's datasets, known
        // tables and foreign keys, prefilled with the node's parent dataset, table and join
        // conditions.
        datasetsView.setEditPropertiesHandler((groupValue, nodeValue) -> {
            DatasetGroup group = (DatasetGroup) groupValue;
            DatasetRelation node = (DatasetRelation) nodeValue;
            runIfCurrent(() -> {
                List datasets = datasetsOfGroup(group);
                // Name-to-dataset lookup used to find the node's parent dataset; Collectors.toMap
                // throws IllegalStateException if two datasets in the chain share a name.
                Map datasetsByName = (Map) datasets.stream().collect(Collectors.toMap(Dataset::getName, o -> o));
                JoinSpec proposal = new JoinSpec(
                    datasets,
                    collectTables(datasets),
                    collectForeignKeys(datasets),
                    (table) -> schemaOfTable((TableName) table),
                    this::pickTable,
                    (Dataset) datasetsByName.get(node.getParentDatasetName()),
                    node.getDataset().toQualifiedTableName(), node.getJoinConditions());

                ObjectSelectionDialog endpointEditor = new ObjectSelectionDialog(getShell(), proposal);
                endpointEditor.setTitle("Edit dataset properties");
                // Cancelling the dialog leaves the node untouched and skips the refresh.
                if (endpointEditor.open() != Window.OK) {
                    return;
                }

                Dataset nodeWithProperties = node.getDataset();
                TableName table = endpointEditor.getSourceTable();
                // The new Dataset keeps the node's name but points at the chosen table's catalog,
                // schema and table, so references by dataset name stay valid after a table change.
                nodeWithProperties = new Dataset(
                    nodeWithProperties.getName(), table.getCatalog(), table.getSchema(), table.getTable());
                node.setDataset(nodeWithProperties);
                // The parent link and join conditions come from the dialog too, so a node can be
                // re-parented to another dataset in the same edit.
                node.setParentDatasetName(endpointEditor.getDataset().getName());
                node.setJoinConditions(endpointEditor.getRelations());

                refresh();
            });
        });
        datasetsView.setCleanupHandler(() -> pruneUnusedDatasets());
        // Receives an old and a new dataset name. It ignores no-op edits, rejects blank or already
        // used names with an information dialog, and otherwise renames and refreshes.
        datasetsView.setSelectionHandler((oldValue, newValue) -> {
            String oldName = (String) oldValue;
            // Trimming first means a new value of ' orders ' for a dataset named 'orders' is
            // treated as unchanged.
            String newName = ((String) newValue).trim();
            if (newName.equals(oldName)) {
                return;
            }
            if (StringUtils.isBlank(newName)) {
                Dialogs.openInformation(getShell(), "Empty name", "Please choose a non-blank name");
                return;
            }
            // The old name is also in this set, but an unchanged name has already returned above,
            // so only clashes with other datasets are reported.
            Set existingDatasets = (Set) ((List<Dataset>) configuration.getAllNames()).stream().map(Dataset::getName).collect(Collectors.toSet());
            if (existingDatasets.contains(newName)) {
                Dialogs.openInformation(
                    getShell(), "Duplicate dataset name",
                    String.format("This configuration already contains a dataset named '%s'", newName));
                return;
            }
            // Renaming goes through the configuration so every reference to the old name is
            // handled there rather than in this panel.
            configuration.renameDataset(oldName, newName);
            refresh();
        });

    }

    private void createSchemaHeader(Composite parent) {
        Composite header = new Composite(parent, SWT.NONE);
        header.setLayoutData(GridDataBuilder.builder().create());
        header.setLayout(LayoutBuilder.builder().columns(2).create());

        Label label = new Label(header, SWT.NONE);
        label.setLayoutData(GridDataBuilder.builder().align(SWT.BEGINNING, SWT.CENTER).create());
        label.setText("Schema view");

        ToolBar toolbar = new ToolBar(header, SWT.LEFT);
        toolbar.setLayoutData(GridDataBuilder.builder().create());

        ToolItem item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/other/one_to_one_add.png"));
        item.setToolTipText(
            "Add dataset based on a one-to-one relationship. Optionally add all of its columns as fields too.");
        // Each push item is registered with an ordered action list; a click runs the first action
        // the schema tree currently offers.
        bindAction(item, ActionType.ADD_ONE_TO_ONE);

        SwtUtils.addSpacerItem(toolbar, 16);

        item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/column_add.png"));
        item.setToolTipText("Add field");
        // ADD_FINAL_FIELD runs whenever the tree offers it. SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY
        // runs only when the first is not offered, so one button covers both selection contexts.
        bindActions(item, Lists.newArrayList(ActionType.ADD_FINAL_FIELD, ActionType.SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY));

        item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/array_add.png"));
        item.setToolTipText("Add array");
        bindActions(item, Lists.newArrayList(ActionType.ADD_ARRAY_FIELD, ActionType.SET_ARRAY_AS_CONTENT_OF_ARRAY));

        item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/object_add.png"));
        item.setToolTipText("Add object");
        bindActions(item, Lists.newArrayList(ActionType.ADD_OBJECT_FIELD, ActionType.SET_OBJECT_AS_CONTENT_OF_ARRAY));

        SwtUtils.addSpacerItem(toolbar, 16);

        item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/pencil.png"));
        item.setToolTipText("Edit / rename");
        bindActions(item, Lists.newArrayList(ActionType.EDIT, ActionType.RENAME));

        item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/array_erase.png"));
        item.setToolTipText("Clear array content");
        bindAction(item, ActionType.CLEAR_ARRAY);

        item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/delete_gt.png"));
        item.setToolTipText("Remove selected");
        bindActions(item, Lists.newArrayList(ActionType.REMOVE_MULTIPLE_FIELDS, ActionType.REMOVE_ONE_FIELD));

        SwtUtils.addSpacerItem(toolbar, 16);

        item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_up.png"));
        item.setToolTipText("Move selected field up");
        bindAction(item, ActionType.MOVE_FIELD_UP);

        item = new ToolItem(toolbar, SWT.PUSH);
        item.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_down.png"));
        item.setToolTipText("Move selected field down");
        bindAction(item, ActionType.MOVE_FIELD_DOWN);

        SwtUtils.addSpacerItem(toolbar, 16);

        // The cleanup button is not bound to a tree action; updateButtonStates enables it from the
        // configuration's removable nodes instead.
        cleanupButton = new ToolItem(toolbar, SWT.PUSH);
        cleanupButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/broom.png"));
        cleanupButton.setToolTipText("Cleanup unused datasets");
        cleanupButton.addSelectionListener(new CleanupSelectionListener(this));
    }

    private void createSchemaTree(Composite parent) {
        schemaView = new FieldTreePane(parent, SWT.NONE);
        schemaView.setLayoutData(GridDataBuilder.builder().grab(true, true).create());
        schemaView.setInput(configuration);

        schemaView.setPresenter(new RelationshipActionHandler(this));
        // Every selection change recomputes toolbar enablement and passes the single selected node
        // to the datasets tree.
        schemaView.addSelectionListener(this::updateButtonStates);
        schemaView.addSelectionListener(() -> datasetsView.setJoinType(schemaView.getSingleSelection()));

        // Field rename in the schema tree. A key that is not a plain name, or that already exists
        // in the same object, gets an error dialog and no change. Otherwise the old key, new key
        // and existing child go to addFieldWithAlias and the panel refreshes.
        schemaView.setChangeListener((ObjectField root, String oldKey, String newKey) -> {
            if (newKey.equals(oldKey)) {
                return;
            }
            if (!NameUtils.isPlainName(newKey)) {
                showInvalidFieldError(newKey);
                return;
            }
            // The duplicate check is scoped to the object being edited, so the same key may still
            // exist in other objects.
            if (root.hasField(newKey)) {
                showDuplicateFieldError(newKey);
                return;
            }
            root.addFieldWithAlias(oldKey, newKey, root.getChild(oldKey));
            refresh();
        });
    }

    final void showDuplicateFieldError(String fieldName) {
        Dialogs.showError(
            getShell(),
            "Duplicate field name",
            String.format("This object already contains a field named '%s'", fieldName));
    }

    final void showInvalidFieldError(String fieldName) {
        Dialogs.showError(
            getShell(),
            "Invalid field name",
            String.format("'%s' is not a valid key for MongoDB", fieldName));
    }

    final void showColumnsError() {
        Dialogs.showError(
            getShell(),
            "Cannot read list of columns",
            "Nimbus Workbench cannot determine which columns are available in this context");
    }

    /**
     * The config under edit
     */
    public DatasetConfiguration getConfiguration() {
        return configuration;
    }

    public RowToDocumentOptions getSchemaCache() {
        return schemaCache;
    }

    private SqlConnection getConnection() {
        return context.getConnection();
    }

    /**
     * Callers below treat a null cache as having no metadata and return empty schemas, keys or
     * pairs.
     */
    final ForeignKeyCache getMetadata() {
        return context.getSchemaCache();
    }

    /**
     * Shared by the cleanup toolbar button and the datasets tree's cleanup handler.
     */
    final void pruneUnusedDatasets() {
        configuration.pruneUnused();
        refresh();
    }

    private void bindAction(ToolItem item, ActionType actionType) {
        bindActions(item, Collections.singletonList(actionType));
    }

    /**
     * The same list instance is stored for enablement and given to the click listener, so both see
     * the same actions in the same order.
     */
    private void bindActions(ToolItem item, List actionTypes) {
        actionItems.add(new Pair(item, actionTypes));
        item.addSelectionListener(new ActionSelectionListener(this, actionTypes));
    }

    /**
     * An item is enabled when any of its actions is in the tree's current action map; for example,
     * Edit / rename stays enabled when only RENAME is offered.
     */
    private void updateButtonStates() {
        Set valid = schemaView.buildMenuActions().keySet();

        for (Object o: actionItems) {
            Pair pair = (Pair) o;
            ToolItem item = (ToolItem) pair.getFirst();
            List list = (List) pair.getSecond();
            item.setEnabled(list.stream().anyMatch(valid::contains));
        }

        // The disposal check skips the cleanup button once it is disposed; while live, it is
        // enabled only if the configuration reports removable nodes.
        if (!SwtUtils.isNullOrDisposed(cleanupButton)) {
            cleanupButton.setEnabled(configuration.hasRemovableNodes());
        }
    }

    private TableSchema getSchemaOfDataset(Dataset dataset) {
        return schemaOfTable(dataset.toQualifiedTableName());
    }

    /**
     * Without a metadata cache this returns an empty schema, so column lists come out empty rather
     * than failing.
     */
    TableSchema schemaOfTable(TableName tableName) {
        if (getMetadata() == null) {
            return TableSchema.create();
        }

        return getMetadata().getSchema(tableName);
    }

    /**
     * Columns visible to a field scope: it finds the join group governing the scope, then gathers
     * the columns of every dataset in that group's chain.
     */
    List queryColumns(ConfigMutation fieldScope) {
        ConfigQuery query = new ConfigQuery(configuration);
        DatasetGroup group = query.getJoinOf(fieldScope);
        return columnsOfGroup(group);
    }

    /**
     * Concatenates column refs dataset by dataset in chain order. Same-named columns from
     * different datasets are all kept and are told apart by their dataset name.
     */
    List columnsOfGroup(DatasetGroup group) {
        List columns = new ArrayList();
        List datasets = datasetsOfGroup(group);
        for (Object o1 : datasets) {
            Dataset dataset = (Dataset) o1;
            columns.addAll(columnsOfDataset(dataset));
        }
        return columns;
    }

    List datasetsOfGroup(DatasetGroup group) {
        return new ConfigQuery(configuration).getDatasetChain(group);
    }

    /**
     * Same lookup as queryColumns, but it stops at the dataset chain instead of expanding it to
     * columns.
     */
    final List findDatasetsForField(ObjectField objectField) {
        ConfigQuery query = new ConfigQuery(configuration);
        DatasetGroup group = query.getJoinOf(objectField);
        return query.getDatasetChain(group);
    }

    /**
     * Each column becomes a ColumnRef qualified by the dataset name, not the table name. Two
     * datasets on one table with a column id therefore give refs such as (a, id) and (b, id).
     */
    List columnsOfDataset(Dataset dataset) {
        return (List) getSchemaOfDataset(dataset)
            .getColumns().stream().map(c -> new ColumnRef(dataset.getName(), c.getName())).collect(Collectors.toList());
    }

    /**
     * Builds a name lookup from pendingDatasets, then overlays the configured datasets so they win
     * on a name clash. An unknown dataset name returns null; otherwise the column lookup result is
     * unwrapped with get.
     */
    Column findColumnSchema(ColumnRef column) {
        Map lookup = new HashMap();
        lookup.putAll(pendingDatasets);
        List datasets = configuration.getAllNames();
        for (Object o : datasets) {
            Dataset ds = (Dataset) o;
            lookup.put(ds.getName(), ds);
        }

        Dataset dataset = (Dataset) lookup.get(column.getDatasetName());
        if (dataset != null) {
            TableSchema schema = getSchemaOfDataset(dataset);
            return (Column) schema.findColumn(column.getColumn()).get();
        }
        return null;
    }

    /**
     * The new dataset is named after the table, made unique against the configured dataset names
     * by makeUnique, and points at the table's catalog, schema and table.
     */
    Dataset datasetForTable(TableName table) {
        Set usedNames = (Set) ((List<Dataset>) configuration.getAllNames()).stream().map(Dataset::getName).collect(Collectors.toSet());
        String name = table.getTable();
        name = NameUtils.makeUnique(name, usedNames);
        return new Dataset(name, table.getCatalog(), table.getSchema(), table.getTable());
    }

    /**
     * Gathers the foreign keys of each dataset's table and drops duplicates by equals, so a key
     * reached from two datasets on the same table appears once.
     */
    final List collectForeignKeys(List<Dataset> datasets) {
        if (getMetadata() == null) {
            return Collections.emptyList();
        }

        return (List) datasets.stream().flatMap(dataset -> getMetadata().getForeignKeys(dataset.toQualifiedTableName()).stream())
            .distinct().collect(Collectors.toList());
    }

    /**
     * For each foreign key of each given table, this adds both elements of the pair built by
     * createKeyPair, then removes duplicates; collectTables merges the result into its table list.
     */
    private List collectColumnPairs(List tables) {
        List pairs = new ArrayList();
        if (getMetadata() == null) {
            return pairs;
        }
        for (Object table1 : tables) {
            TableName table = (TableName) table1;
            for (Object o1 : getMetadata().getForeignKeys(table)) {
                ForeignKey link = (ForeignKey) o1;
                Pair pair = NameUtils.createKeyPair(link);
                pairs.add(pair.getFirst());
                pairs.add(pair.getSecond());
            }
        }
        return LambdaUtils.distinctList(pairs);
    }

    /**
     * The change time is stamped first so pending runIfCurrent callbacks see this edit. Listeners
     * run even when the panel is disposed; only the widget updates and the preview are skipped
     * then.
     */
    final void refresh() {
        lastChangedAt = Instant.now();
        for (Object o : refreshListeners) {
            Runnable listener = (Runnable) o;
            listener.run();
        }
        if (SwtUtils.isNullOrDisposed(this)) {
            return;
        }
        datasetsView.refresh();
        schemaView.refresh();
        updateButtonStates();

        if (getConnection() != null) {
            startPreview();
        } else {
            previewPanel.clear();
        }
    }
    
    /**
     * Tables offered for a join: each configured dataset's table, plus those linked by foreign
     * keys from the given datasets, with duplicates removed by distinctList.
     */
    final List collectTables(List<Dataset> datasets) {
        List tables = new ArrayList();
        ((List<Dataset>) configuration.getAllNames()).stream().map(Dataset::toQualifiedTableName).forEach(tables::add);
        tables.addAll(collectColumnPairs((List) datasets.stream().map(Dataset::toQualifiedTableName).collect(Collectors.toList())));
        tables = LambdaUtils.distinctList(tables);
        return tables;
    }

    private void startPreview() {
        // Fixed at 10 for every preview run, independent of the array limit.
        int didDocumentLimit = 10;
        // An empty field falls back to the default limit; the numeric verify listener stops only
        // non-digit input.
        int arrayLimit = limitCheckBox.getSelection()
            ? (StringUtils.isEmpty(limitText.getText()) ? LIMIT : Integer.parseInt(limitText.getText()))
            : -1;
        // The array limit is -1 when the checkbox is off; with the box on, the text '20' gives 20.
        // Both limits, the connection, the configuration and the shared options go to the cursor.
        SqlDocumentCursor cursor = new SqlDocumentCursor(getConnection(), configuration, schemaCache, didDocumentLimit, arrayLimit);
        CollectingSink documentCollector = new CollectingSink();
        ExportRunner runner = new ExportRunner(cursor, documentCollector);
        CancellableListener job = new CancellableListener(new PreviewTaskListener(this, documentCollector));
        runner.setTaskListener(job);

        // The previous job is cancelled before its reference is replaced, so at most one job is
        // held at a time.
        if (previewTask != null) {
            previewTask.cancel();
        }
        previewTask = job;

        // PreviewTaskListener clears the loading state on completion, interruption and failure.
        previewPanel.setLoading(true);

        // Logged once per preview run with the connection's SQL format.
        Telemetry.INSTANCE.logExecutedMigrationFromSql(getConnection().getConnection().getSqlFormat());

        // The export runs off the UI thread; PreviewTaskListener posts its results back with
        // asyncExec.
        new Thread(runner).start();
    }

    /**
     * Opens the table picker with an empty title; it is also passed to the join dialog as its
     * table chooser.
     */
    final TableName pickTable() {
        return chooseTable("");
    }

    /**
     * Returns null when there is no connection, the dialog is cancelled or nothing is selected;
     * otherwise it converts the chosen TableInfo into a TableName.
     */
    private TableName chooseTable(String title) {
        if (getConnection() == null) {
            return null;
        }

        TablePickerDialog dialog = new TablePickerDialog(getShell(), getConnection());
        dialog.setTitle(title);
        if (dialog.open() != Window.OK) {
            return null;
        }

        TableInfo selectedTable = dialog.getSelectedTable();
        if (selectedTable == null) {
            return null;
        }
        return TableName.of(selectedTable.getCatalog(), selectedTable.getSchema(), selectedTable.getName());
    }

    /**
     * Records the current time, lets the tab prefetch metadata for the configuration, then runs
     * the callback only if no refresh happened after that time. For example, checked at t and
     * refreshed at t plus two seconds, the callback logs a warning and does nothing.
     */
    void runIfCurrent(Runnable callback) {
        Instant lastCheckedAt = Instant.now();
        context.prefetchThen(configuration, () -> {
            // A null stamp means no refresh has happened yet, so the callback runs.
            if (lastChangedAt != null && lastChangedAt.isAfter(lastCheckedAt)) {
                Logger.warn("Configuration changed while fetching metadata; aborting.");
                return;
            }
            
            callback.run();
        });
    }

    public void addRefreshListener(Runnable listener) {
        refreshListeners.add(listener);
    }

    @Override
    public boolean confirmClose(boolean tryToSave) {
        return true;
    }
}
