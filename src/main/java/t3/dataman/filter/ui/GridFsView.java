package t3.dataman.filter.ui;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.connman.MongoConnection;
import app.utils.docsview.IconProvider;
import app.utils.document.FieldType;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.docsview.editors.BsonEditorFactory;
import t3.utils.gridfs.GridFsActions;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;
import t3.utils.gridfs.model.FileQueryResult;
import t3.utils.gridfs.model.SortField;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.input.Throttle;
import t3.utils.r.DocumentConverter;
import t3.utils.settings.AppSettings;

/**
 * The files of one GridFS bucket: a filter row, paging by skip and limit, a sortable table of the
 * files and a status bar for the background operations that GridFsActions runs.
 */
public class GridFsView extends Composite implements FileListView {

    /**
     * FILTER_LABELS and FILTER_HINTS are indexed by FilterField ordinal, so their order must
     * follow that enum.
     */
    static final String[] FILTER_LABELS = {"File name", "Id", "Content type", "Uploaded before",
        "Uploaded after", "Smaller than", "Larger than", "MD5"};
    static final String[] FILTER_HINTS = {"part of the name", "ObjectId hex string",
        "part of the type", "date, e.g. 2020-01-31", "date, e.g. 2020-01-31", "size in bytes",
        "size in bytes", "MD5 checksum"};
    /**
     * These are the sort combo's items. Index 0, Unsorted, is selected at start.
     */
    static final String[] SORT_LABELS = {"Unsorted", "Name", "Size", "Id", "Content type",
        "Upload date", "MD5"};

    final MongoConnection connection;
    final String database;
    final String bucket;
    final GridFsActions uploader = new GridFsActions();
    final DocumentConverter converter = new DocumentConverter();
    final ValueFormatter formatter = new ValueFormatter(converter);
    final Image itemImage = IconProvider.getTypeIcon(FieldType.BINARY);

    FilterField filterField = FilterField.FILE_NAME;
    SortField sortField = null;
    /**
     * 1 means ascending. setSortOrder shows any other value as descending.
     */
    int sortOrder = 1;
    /** Bumped by each operation, so that status updates of an older one are dropped. */
    volatile int loadId = 0;
    /**
     * Written by setProgress and read by DeferredProgressUpdate once it runs on the UI thread.
     */
    volatile int progressValue = 0;

    Combo filterCombo;
    Text filterText;
    ControlDecoration filterDecoration;
    Text skipText;
    Text limitText;
    ControlDecoration skipDecoration;
    ControlDecoration limitDecoration;
    ToolItem sortToggle;
    Button previousButton;
    Button nextButton;
    Table table;
    TableViewer viewer;
    SortComparator comparator;
    Composite statusArea;
    Label statusLabel;
    ProgressBar progressBar;
    Button stopButton;

    /**
     * Extra columns always come after the seven standard ones, so their SortField entries are the
     * tail of columnFields.
     */
    private final List<TableViewerColumn> extraColumns = new ArrayList<>();
    /**
     * One entry per table column, in column order. columnAt maps a cell index to its entry.
     */
    private final List<SortField> columnFields = new ArrayList<>();
    /**
     * Holds the column under the last mouse press. It is unchanged when the press falls outside
     * any cell.
     */
    private SortField currentColumn = SortField.NAME;
    private List<DocumentItem> files = new ArrayList<>();

    /**
     * All controls are built before the first load, because loadResults reads the skip, limit and
     * filter fields.
     */
    public GridFsView(Composite parent, MongoConnection connection, String database, String bucket) {
        super(parent, SWT.NONE);
        this.connection = connection;
        this.database = database;
        this.bucket = bucket;
        setLayout(new GridLayout(1, false));
        createFilterRow();
        createTable();
        createStatusArea();
        updateFilterControls();
        loadResults();
    }

    //############################ construction ############################

    private void createFilterRow() {
        Composite row = new Composite(this, SWT.NONE);
        row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        row.setLayout(new GridLayout(13, false));

        filterCombo = new Combo(row, SWT.READ_ONLY);
        filterCombo.setItems(FILTER_LABELS);
        filterCombo.addSelectionListener(new FilterFieldComboListener(this, filterCombo));

        filterText = new Text(row, SWT.BORDER | SWT.SEARCH);
        filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        filterText.addKeyListener(new EnterKeyListener(this));
        filterText.addFocusListener(new FilterTextFocusListener(this));
        filterDecoration = createDecoration(filterText);

        Button apply = new Button(row, SWT.PUSH);
        apply.setText("&Apply");
        apply.addSelectionListener(new ApplyListener(this));
        Button clear = new Button(row, SWT.PUSH);
        clear.setText("C&lear");
        clear.addSelectionListener(new ClearSelectionListener(this));

        Button first = new Button(row, SWT.PUSH);
        first.setText("|<");
        first.setToolTipText("First page");
        first.addSelectionListener(new FirstPageListener(this));
        previousButton = new Button(row, SWT.PUSH);
        previousButton.setText("<");
        previousButton.setToolTipText("Previous page");
        previousButton.addSelectionListener(new PreviousPageListener(this));

        skipText = new Text(row, SWT.BORDER | SWT.RIGHT);
        skipText.setText("0");
        skipText.setToolTipText("Skip");
        skipText.setLayoutData(new GridData(50, SWT.DEFAULT));
        skipText.addKeyListener(new SkipEnterKeyListener(this));
        skipText.addFocusListener(new SkipFocusListener(this));
        skipDecoration = createDecoration(skipText);

        limitText = new Text(row, SWT.BORDER | SWT.RIGHT);
        limitText.setText("50");
        limitText.setToolTipText("Limit (at most 1000)");
        limitText.setLayoutData(new GridData(40, SWT.DEFAULT));
        limitText.addKeyListener(new LimitEnterKeyListener(this));
        limitText.addFocusListener(new LimitFocusListener(this));
        limitDecoration = createDecoration(limitText);

        nextButton = new Button(row, SWT.PUSH);
        nextButton.setText(">");
        nextButton.setToolTipText("Next page");
        nextButton.addSelectionListener(new NextPageListener(this));

        Combo sortCombo = new Combo(row, SWT.READ_ONLY);
        sortCombo.setItems(SORT_LABELS);
        sortCombo.select(0);
        sortCombo.addSelectionListener(new SortComboListener(this, sortCombo));

        ToolBar toolBar = new ToolBar(row, SWT.FLAT);
        sortToggle = new ToolItem(toolBar, SWT.PUSH);
        sortToggle.addSelectionListener(new SortToggleListener(this));
        // Called only after sortToggle exists, since setSortOrder writes its text.
        setSortOrder(sortOrder);
        ToolItem refresh = new ToolItem(toolBar, SWT.PUSH);
        refresh.setText("Refresh");
        refresh.addSelectionListener(new RefreshListener(this));
        ToolItem add = new ToolItem(toolBar, SWT.DROP_DOWN);
        add.setText("Add files");
        Menu addMenu = new Menu(getShell(), SWT.POP_UP);
        addMenu.addMenuListener(new AddMenuListener(this, addMenu));
        add.addSelectionListener(new ToolItemDropdownListener(this, add, toolBar, addMenu));

        Button showAll = new Button(row, SWT.PUSH);
        showAll.setText("Show all");
        showAll.addSelectionListener(new ShowAllListener(this));
    }

    /**
     * Every decoration starts hidden.
     */
    private ControlDecoration createDecoration(Text text) {
        ControlDecoration decoration = new ControlDecoration(text, SWT.LEFT | SWT.TOP);
        decoration.setImage(FieldDecorationRegistry.getDefault()
            .getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
        decoration.hide();
        return decoration;
    }

    private void createTable() {
        viewer = new TableViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.VIRTUAL);
        table = viewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        comparator = new SortComparator(converter);
        viewer.setComparator(comparator);
        ColumnViewerToolTipSupport.enableFor(viewer);
        BsonEditorFactory editors = new BsonEditorFactory();

        TableViewerColumn name = addColumn("Name", 250, SortField.NAME, new NameLabelProvider(this),
            new NameEditingSupport(this, viewer, editors));
        name.getColumn().addSelectionListener(new SortColumnListener(this, name.getColumn()));
        TableColumn size = addColumn("Size", 90, SortField.SIZE, new SizeLabelProvider(this), null).getColumn();
        size.setAlignment(SWT.RIGHT);
        size.addSelectionListener(new SizeSortListener(this, size));
        TableColumn type = addColumn("Content type", 130, SortField.TYPE, new TypeLabelProvider(this),
            new TypeEditingSupport(this, viewer, editors)).getColumn();
        type.addSelectionListener(new TypeSortListener(this, type));
        TableColumn date = addColumn("Upload date", 150, SortField.UPLOAD_DATE,
            new UploadDateLabelProvider(this), null).getColumn();
        date.addSelectionListener(new UploadDateSortListener(this, date));
        TableColumn md5 = addColumn("MD5", 220, SortField.MD5, new Md5LabelProvider(this), null).getColumn();
        md5.addSelectionListener(new Md5SortListener(this, md5));
        TableColumn id = addColumn("Id", 200, SortField.ID, new IdLabelProvider(this), null).getColumn();
        id.addSelectionListener(new IdSortListener(this, id));
        addColumn("Metadata", 250, SortField.METADATA, new MetadataDocumentLabelProvider(this), null);

        table.addMouseListener(new DoubleClickListener(this));
        table.addKeyListener(new TableKeyListener(this));
        table.addFocusListener(new TableFocusListener(this));
        // Records the column under each press, so later actions can use getCurrentColumn.
        table.addListener(SWT.MouseDown, e -> currentColumn = columnAt(new Point(e.x, e.y)));

        Menu menu = new Menu(table);
        addMenuItem(menu, "&View\tF3", new OpenListener(this));
        addMenuItem(menu, "&Properties", new PropertiesListener(this));
        new MenuItem(menu, SWT.SEPARATOR);
        addMenuItem(menu, "Filter by this &id", new FilterByIdListener(this));
        addMenuItem(menu, "Filter by this &MD5", new FilterByMd5Listener(this));
        addMenuItem(menu, "Filter by this &size", new FilterBySizeListener(this));
        table.setMenu(menu);

        FileTransfer transfer = FileTransfer.getInstance();
        DropTarget target = new DropTarget(table, DND.DROP_COPY | DND.DROP_DEFAULT);
        target.setTransfer(new Transfer[]{transfer});
        target.addDropListener(new FileDropListener(this, transfer));
    }

    private TableViewerColumn addColumn(String title, int width, SortField field,
        ColumnLabelProvider labels, EditingSupport editing) {
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labels);
        if (editing != null) {
            column.setEditingSupport(editing);
        }
        // columnFields grows in step with the table's columns. Both lists must keep the same
        // order.
        columnFields.add(field);
        return column;
    }

    private static void addMenuItem(Menu menu, String text, SelectionListener listener) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addSelectionListener(listener);
    }

    private void createStatusArea() {
        statusArea = new Composite(this, SWT.NONE);
        statusArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        statusArea.setLayout(new GridLayout(3, false));
        statusLabel = new Label(statusArea, SWT.NONE);
        statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        progressBar = new ProgressBar(statusArea, SWT.HORIZONTAL);
        // Progress values are percentages from 0 to 100.
        progressBar.setMaximum(100);
        progressBar.setVisible(false);
        stopButton = new Button(statusArea, SWT.PUSH);
        stopButton.setText("Stop");
        stopButton.setVisible(false);
        // Stop asks the uploader to cancel the operation running for this view.
        stopButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> uploader.cancelOperation(this)));
    }

    //############################ status ############################

    /**
     * Shows a running operation in the status bar; stoppable enables the stop button.
     */
    static void setStatus(GridFsView view, String text, boolean stoppable) {
        // A new id makes queued progress updates of the previous operation stale, so they are
        // dropped.
        view.loadId++;
        view.progressValue = 0;
        // These widget calls need the UI thread, so setStatus must be called from it.
        view.progressBar.setSelection(0);
        new DeferredTextUpdate(view, view.loadId, text, stoppable).run();
    }

    @Override
    public void setProgress(int percent) {
        // The value is stored before queuing, so the update reads the latest value when it runs.
        progressValue = percent;
        if (!isDisposed()) {
            // asyncExec moves the bar update to the UI thread. The current loadId lets the update
            // drop itself once a newer operation starts.
            getDisplay().asyncExec(new DeferredProgressUpdate(this, loadId));
        }
    }

    @Override
    public void endBusy() {
        // Bumping the id drops progress updates still queued for the finished operation.
        loadId++;
        progressBar.setVisible(false);
        stopButton.setVisible(false);
        statusLabel.setText(describePage());
        statusArea.layout(true);
    }

    private String describePage() {
        if (files.isEmpty()) {
            return "No files";
        }
        // With skip 100 and 50 files this gives "Files 101 to 150".
        int from = Throttle.readInt(skipText, skipDecoration);
        return String.format("Files %d to %d", from + 1, from + files.size());
    }

    //############################ loading ############################

    void onUserAction() {
        filterDecoration.hide();
    }

    void activate() {
        if (!table.isDisposed()) {
            table.setFocus();
        }
    }

    void refresh() {
        loadResults();
    }

    void loadResults() {
        int from = Throttle.readInt(skipText, skipDecoration);
        // The bound passed is 1000, the limit the tooltip names.
        int limit = Throttle.readBoundedInt(limitText, limitDecoration, 1000);
        String value = filterText.getText().trim();
        boolean started;
        switch (filterField) {
            case ID:
                started = uploader.searchById(connection, database, bucket, this, value, from, limit, sortField, sortOrder);
                break;
            case TYPE:
                started = uploader.searchByType(connection, database, bucket, this, value, from, limit, sortField, sortOrder);
                break;
            case UPLOADED_BEFORE:
            case UPLOADED_AFTER:
                started = uploader.searchByUploadDate(connection, database, bucket, this, value,
                    filterField == FilterField.UPLOADED_AFTER, from, limit, sortField, sortOrder);
                break;
            case SMALLER:
            case LARGER:
                // One search serves both size fields. true selects "larger than".
                started = uploader.searchBySize(connection, database, bucket, this, value,
                    filterField == FilterField.LARGER, from, limit, sortField, sortOrder);
                break;
            case MD5:
                started = uploader.searchByMd5(connection, database, bucket, this, value, from, limit, sortField, sortOrder);
                break;
            default:
                started = uploader.searchByName(connection, database, bucket, this, value, from, limit, sortField, sortOrder);
                break;
        }
        // false means the filter value was rejected. The status bar is then left unchanged and
        // only the error mark shows.
        if (started) {
            setStatus(this, "Loading files", true);
        } else {
            // The hint is looked up by ordinal, e.g. "Not a valid size in bytes".
            filterDecoration.setDescriptionText("Not a valid " + FILTER_HINTS[filterField.ordinal()]);
            filterDecoration.show();
        }
    }

    /**
     * Moves by whole pages; -1 is the page before the current one.
     */
    void changePage(int pages) {
        int from = Throttle.readInt(skipText, skipDecoration);
        int limit = Throttle.readBoundedInt(limitText, limitDecoration, 1000);
        // Skip 100, limit 50 and pages -1 give 50. Skip 20 gives max(0, -30) = 0, so skip never
        // goes negative.
        skipText.setText(String.valueOf(Math.max(0, from + pages * limit)));
        refresh();
    }

    void applyCriteria() {
        // New criteria always start from the first page.
        skipText.setText("0");
        refresh();
    }

    void clearCriteria() {
        filterText.setText("");
        skipText.setText("0");
        refresh();
    }

    void showAll() {
        filterField = FilterField.FILE_NAME;
        // The controls are updated before clearCriteria reloads, so they match the field used for
        // the search.
        updateFilterControls();
        clearCriteria();
    }

    /**
     * The value typed for the previous field means nothing for the new one, so it is cleared.
     */
    void resetFilter(FilterField previous) {
        if (previous != filterField) {
            filterText.setText("");
            filterDecoration.hide();
        }
    }

    void updateFilterControls() {
        // The combo index, hint and tooltip all follow the enum ordinal.
        filterCombo.select(filterField.ordinal());
        filterText.setMessage(FILTER_HINTS[filterField.ordinal()]);
        filterText.setToolTipText("Filter by " + FILTER_LABELS[filterField.ordinal()].toLowerCase());
    }

    void setSortOrder(int order) {
        sortOrder = order;
        sortToggle.setText(order == 1 ? "Ascending" : "Descending");
    }

    private void filterBy(FilterField field, String value) {
        filterField = field;
        updateFilterControls();
        filterText.setText(value);
        // This goes through applyCriteria, so the filtered result starts at skip 0.
        applyCriteria();
    }

    void filterById() {
        DocumentItem item = getSingleSelection();
        if (item != null) {
            filterBy(FilterField.ID, String.valueOf(item.getId()));
        }
    }

    void filterByMd5() {
        DocumentItem item = getSingleSelection();
        if (item != null) {
            filterBy(FilterField.MD5, item.getMD5());
        }
    }

    void filterBySize() {
        DocumentItem item = getSingleSelection();
        if (item != null) {
            // Uses the "Larger than" field with the selected file's size.
            filterBy(FilterField.LARGER, String.valueOf(item.getSize()));
        }
    }

    //############################ FileListView ############################

    @Override
    public void showResults(FileQueryResult result) {
        // The list is copied, so later showFile and removeFile calls change only this view's list.
        files = new ArrayList<>(result.files);
        // Columns are rebuilt before setInput, so the new rows fill the new columns.
        updateExtraColumns();
        viewer.setInput(files);
        // The skip field shows the start the result reports.
        skipText.setText(String.valueOf(result.from));
        previousButton.setEnabled(result.from > 0);
        nextButton.setEnabled(result.hasMore());
        // Skip 100, 50 files and 420 in all give "Files 101 to 150 of 420". An empty page shows 0
        // as its start.
        statusLabel.setText(String.format("Files %d to %d of %d", files.isEmpty() ? 0 : result.from + 1,
            result.from + files.size(), result.count));
        statusArea.layout(true);
    }

    /**
     * Each field of the files documents beyond the standard ones gets a column of its own.
     */
    private void updateExtraColumns() {
        for (TableViewerColumn column : extraColumns) {
            // Extra columns were added last, so each disposal drops the last columnFields entry.
            column.getColumn().dispose();
            columnFields.remove(columnFields.size() - 1);
        }
        extraColumns.clear();
        List<String> keys = new ArrayList<>();
        for (DocumentItem item : files) {
            for (Object key : item.getExtraKeys()) {
                // Keys keep their first-seen order across files and appear only once each.
                if (!keys.contains(key)) {
                    keys.add((String) key);
                }
            }
        }
        for (String key : keys) {
            extraColumns.add(addColumn(key, 120, SortField.METADATA, new MetadataLabelProvider(this, key), null));
        }
    }

    @Override
    public void clearResults() {
        files = new ArrayList<>();
        viewer.setInput(files);
    }

    @Override
    public void showFile(DocumentItem info) {
        // A row is added only for a file not already listed. The file is then selected and
        // scrolled into view.
        if (!files.contains(info)) {
            files.add(info);
            viewer.add(info);
        }
        viewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(info), true);
    }

    @Override
    public void refreshFiles() {
        viewer.refresh();
    }

    @Override
    public void removeFile(DocumentItem info) {
        files.remove(info);
        viewer.remove(info);
    }

    @Override
    public void updateFile(DocumentItem info, boolean refresh) {
        viewer.update(info, null);
        if (refresh) {
            // A refresh reloads the whole page, not just this row.
            loadResults();
        }
    }

    //############################ actions ############################

    List<DocumentItem> getSelectedItems() {
        List<DocumentItem> result = new ArrayList<>();
        for (Object o : ((IStructuredSelection) viewer.getSelection()).toList()) {
            result.add((DocumentItem) o);
        }
        return result;
    }

    DocumentItem getSingleSelection() {
        List<DocumentItem> selected = getSelectedItems();
        // Null both for an empty selection and for more than one file.
        return selected.size() == 1 ? selected.get(0) : null;
    }

    /**
     * Which actions the current selection allows: view, rename and edit metadata need one file,
     * save and delete need at least one, and adding files needs none.
     */
    public CriteriaFlags getActionFlags() {
        // Every flag depends only on this one count of selected rows.
        int count = getSelectedItems().size();
        CriteriaFlags flags = new CriteriaFlags();
        flags.byName = count == 1;
        flags.byId = count == 1;
        flags.byType = count == 1;
        flags.byUploadDate = count > 0;
        flags.bySize = count > 0;
        flags.byMd5 = true;
        return flags;
    }

    SortField getCurrentColumn() {
        return currentColumn;
    }

    private SortField columnAt(Point point) {
        TableItem item = table.getItem(point);
        if (item != null) {
            // The loop stops at whichever is shorter: the table's columns or columnFields.
            for (int i = 0; i < table.getColumnCount() && i < columnFields.size(); i++) {
                if (item.getBounds(i).contains(point)) {
                    return columnFields.get(i);
                }
            }
        }
        // A press outside any row or cell keeps the previous column.
        return currentColumn;
    }

    /**
     * A character typed in the table starts a name filter with it.
     */
    void handleTypedKey(KeyEvent e) {
        // Only characters above space count. Space, control keys and MOD1 or Alt shortcuts still
        // reach the table.
        if (e.character > ' ' && (e.stateMask & (SWT.MOD1 | SWT.ALT)) == 0) {
            // The key is cancelled in the table, so the character lands only in the filter.
            e.doit = false;
            if (filterField != FilterField.FILE_NAME) {
                filterField = FilterField.FILE_NAME;
                updateFilterControls();
            }
            filterText.setText(String.valueOf(e.character));
            filterText.setFocus();
            // Puts the caret after the typed character, so further typing appends to it.
            filterText.setSelection(1);
        }
    }

    static void sortByColumn(GridFsView view, TableColumn column, SortField field) {
        view.sortByColumn(column, field);
    }

    void sortByColumn(TableColumn column, SortField field) {
        comparator.setSortField(field);
        table.setSortColumn(column);
        // The direction is read after setSortField, so the header arrow matches the new order.
        table.setSortDirection(comparator.getDirection());
        viewer.refresh();
    }

    String formatValue(Object value) {
        return converter.formatValue(value, false);
    }

    String formatToolTip(Object value) {
        // Null gives no tooltip for an empty value.
        return value == null ? null : DocumentConverter.toJsonString(value);
    }

    /**
     * The upload options stored by the Add files menu; null when the user cancels.
     */
    Pair<Integer, Integer> askUploadOptions() {
        // Each setting counts as on only when it equals 1, as uploadFiles tests.
        int absolutePath = AppSettings.getInstance().getReloadableSettings().get("gridfs_add_abs_path");
        int replace = AppSettings.getInstance().getReloadableSettings().get("gridfs_replace");
        String message = String.format("Add the files to bucket %s of database %s?%s%s", bucket, database,
            absolutePath == 1 ? "\nFiles are named by their absolute paths." : "",
            replace == 1 ? "\nStored files with the same name are replaced." : "");
        // Cancelling returns null, and uploadFiles then uploads nothing.
        if (!Dialogs.openConfirm(getShell(), "Add files", message)) {
            return null;
        }
        return new Pair<>(absolutePath, replace);
    }

    /**
     * Asks for the files to add, then uploads them as dropped files are.
     */
    public void addFiles() {
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
        dialog.setText("Add files");
        // open returns null when the dialog is cancelled.
        if (dialog.open() == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (String name : dialog.getFileNames()) {
            // getFileNames gives bare names. The directory comes from getFilterPath.
            files.add(new File(dialog.getFilterPath(), name));
        }
        uploadFiles(files);
    }

    /**
     * Uploads the files into the bucket after asking for the upload options; nothing is uploaded
     * when that is cancelled.
     */
    void uploadFiles(List<File> files) {
        Pair<Integer, Integer> options = askUploadOptions();
        if (options != null) {
            // Each option is on only when its value equals 1.
            uploader.addFilesToBucket(connection, database, bucket, this, files, options.getFirst() == 1, options.getSecond() == 1);
            setStatus(this, "Adding files", true);
        }
    }

    void updateType(DocumentItem item, String type) {
        // An unchanged type starts no operation. type must not be null.
        if (!type.equals(item.getType())) {
            uploader.setFileType(connection, database, bucket, this, item, type);
            setStatus(this, "Changing content type", false);
        }
    }

    void renameItem(DocumentItem item, String name) {
        // Empty or unchanged names are ignored without a server call.
        if (!name.isEmpty() && !name.equals(item.getName())) {
            uploader.renameFile(connection, database, bucket, this, item, name);
            setStatus(this, "Renaming file", false);
        }
    }

    public void renameSelected() {
        DocumentItem item = getSingleSelection();
        if (item == null) {
            return;
        }
        InputDialog dialog = new InputDialog(getShell(), "Rename file", "New name:", item.getName(),
            text -> text.trim().isEmpty() ? "The name must not be empty" : null);
        if (dialog.open() == Window.OK) {
            renameItem(item, dialog.getValue().trim());
        }
    }

    /**
     * Opens the file with the program the system has for it, after asking unless the user turned
     * that question off.
     */
    public void viewSelected() {
        DocumentItem item = getSingleSelection();
        if (item == null) {
            return;
        }
        // The question is skipped whenever the setting exists, whatever value it holds.
        if (!AppSettings.getInstance().getReloadableSettings().contains("gridfs_confirm_view")
            && !Dialogs.openConfirm(getShell(), "View file", "Open " + item.getName() + " with the system viewer?")) {
            return;
        }
        uploader.openFile(connection, database, bucket, this, item);
        setStatus(this, "Opening file", true);
    }

    void runOpenAction() {
        viewSelected();
    }

    public void showSelectedProperties() {
        showDetails();
    }

    void showDetails() {
        DocumentItem item = getSingleSelection();
        if (item == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Name: ").append(item.getName()).append('\n');
        sb.append("Id: ").append(formatter.format(item.getId())).append('\n');
        // Integer and Long sizes are grouped by locale, e.g. 1234567 becomes "1,234,567" in an
        // English locale.
        sb.append("Size: ").append(formatter.format(item.getSize())).append(" bytes\n");
        sb.append("Content type: ").append(item.getType()).append('\n');
        sb.append("Upload date: ").append(formatter.format(item.getUploadDate())).append('\n');
        sb.append("MD5: ").append(item.getMD5());
        // The metadata line appears only when the file has metadata.
        if (item.getMetadata() != null) {
            sb.append("\nMetadata: ").append(DocumentConverter.toJsonString(item.getMetadata()));
        }
        Dialogs.openInformation(getShell(), "File properties", sb.toString());
    }

    /**
     * Edits the metadata document of the selected file; Clear stores an empty document.
     */
    public void editSelected() {
        DocumentItem item = getSingleSelection();
        if (item == null) {
            return;
        }
        ExtendedJsonParser parser = new ExtendedJsonParser();
        // The check passes only when parse returns without throwing.
        FilterDialog dialog = new FilterDialog(getShell(), text -> {
            parser.parse(text);
            return true;
        }, 0, 0);
        dialog.setTitle("Metadata of " + item.getName());
        dialog.setContent(item.getMetadata() == null ? "{}" : DocumentConverter.toJsonString(item.getMetadata()));
        int code = dialog.open();
        // OK keeps the edited text, NO_ID (Clear) stores an empty document, and any other code
        // cancels.
        String content = code == Window.OK ? dialog.getContent() : code == IDialogConstants.NO_ID ? "{}" : null;
        if (content != null) {
            // false means the text was not accepted. No operation starts and no status is shown.
            if (uploader.updateMetadata(connection, database, bucket, this, item, content)) {
                setStatus(this, "Updating metadata", false);
            } else {
                Dialogs.showError(getShell(), "Metadata", "The metadata is not a valid JSON document.");
            }
        }
    }

    public void saveSelected() {
        List<DocumentItem> selected = getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        DirectoryDialog dialog = new DirectoryDialog(getShell());
        dialog.setText("Save files to");
        String path = dialog.open();
        // A null path means the dialog was cancelled.
        if (path != null) {
            uploader.exportFilesTo(connection, database, bucket, this, selected, path);
            setStatus(this, "Saving files", true);
        }
    }

    public void deleteSelected() {
        List<DocumentItem> selected = getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        // One file is named; several are counted, e.g. "3 files".
        String what = selected.size() == 1 ? selected.get(0).getName() : selected.size() + " files";
        if (Dialogs.openConfirm(getShell(), "Delete files", "Delete " + what + " from bucket " + bucket + "?")) {
            uploader.removeFiles(connection, database, bucket, this, selected);
            setStatus(this, "Deleting files", true);
        }
    }

    /**
     * Copies the selected rows as tab separated text, one line a file.
     */
    void copySelected() {
        List<DocumentItem> selected = getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (DocumentItem item : selected) {
            // The column order is name, size, type, upload date, MD5, id.
            sb.append(item.getName()).append('\t').append(item.getSize()).append('\t').append(item.getType())
                .append('\t').append(formatter.format(item.getUploadDate())).append('\t').append(item.getMD5())
                .append('\t').append(formatter.format(item.getId())).append(System.lineSeparator());
        }
        // A Clipboard holds system resources, so it is disposed even when setContents throws.
        Clipboard clipboard = new Clipboard(getDisplay());
        try {
            clipboard.setContents(new Object[]{sb.toString()}, new Transfer[]{TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }

    public void copyValueAsText() {
        copySelected();
    }

    /**
     * Text for the id, size and date cells.
     */
    static class ValueFormatter {
        private final DocumentConverter converter;
        /**
         * Both formats follow the default locale.
         */
        private final NumberFormat numbers = NumberFormat.getIntegerInstance();
        private final DateFormat dates = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

        ValueFormatter(DocumentConverter converter) {
            this.converter = converter;
        }

        String format(Object value) {
            // Null shows as an empty cell.
            if (value == null) {
                return "";
            }
            if (value instanceof Date) {
                return dates.format((Date) value);
            }
            // Only Long and Integer get digit grouping. Other numbers go through the converter.
            if (value instanceof Long || value instanceof Integer) {
                return numbers.format(value);
            }
            return converter.formatValue(value, false);
        }
    }
}
