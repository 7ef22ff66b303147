package app.utils.docsview;

import com.google.common.base.Strings;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.text.StrBuilder;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import app.utils.ChildComponent;
import app.utils.ConnectionAware;
import app.utils.DumpOption;
import app.utils.EnumUtils;
import app.utils.ExceptionMessages;
import app.utils.NamedThread;
import app.utils.MutableTriple;
import app.utils.ProgressFormatter;
import app.utils.Percentages;
import app.utils.QueryState;
import app.utils.RefreshableView;
import app.utils.TextUtils;
import app.utils.TriConsumer;
import app.utils.ValueAdapter;
import app.utils.connman.MongoConnection;
import t3.utils.docsview.dialogs.AddColumnDialog;
import t3.utils.docsview.dialogs.AddElementDialog;
import t3.utils.docsview.dialogs.AddFieldDialog;
import t3.utils.docsview.dialogs.FieldValueDialog;
import t3.utils.docsview.dialogs.InsertDocumentDialog;
import t3.utils.docsview.dialogs.RemoveDocumentsDialog;
import t3.utils.docsview.dialogs.QueryScope;
import t3.utils.docsview.dialogs.RenameFieldDialog;
import t3.utils.docsview.dialogs.UpdateDocumentsDialog;
import t3.utils.docsview.dialogs.OperationScope;
import t3.utils.docsview.editing.EditorFactory;
import app.utils.docsview.tableview.DocsTableColumn;
import app.utils.document.RootDocument;
import app.utils.document.ArrayNode;
import app.utils.document.ObjectNode;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.export.ClipboardExportTarget;
import app.utils.export.OutputFormat;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.formatoptions.JsonOptions;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.DocumentCountBar;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.ChoiceResult;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.dialog.MessageBoxDialog;
import t3.utils.gui.dialog.MessageType;
import t3.utils.bookmark.SearchHost;
import t3.utils.operations.BackgroundOperation;
import t3.utils.operations.OperationTracker;
import t3.utils.aj.query.BaseQuery;
import t3.utils.settings.AppSettings;
import t3.utils.settings.DocsSettings;
import t3.utils.shelljson.JsonEditorDialog;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.JsonValidator;
import t3.utils.shelljson.JsonViewerDialog;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.MenuItemPair;
import t3.utils.ui.SwtUtils;
import t3.utils.docloc.SyncTarget;
import t3.utils.stats.Telemetry;
import t3.utils.r.DocumentConverter;
import t3.utils.jobs.JobFactory;
import t3.utils.writer.StreamingSink;
import t3.utils.export.sink.ClipboardSink;
import t3.utils.writer.format.JsonWriter;
import t3.utils.export.transfer.ExportRunner;
import t3.utils.dataset.source.SelectedDocumentSource;

/**
 * Base composite that shows the documents of a collection in tree, table and
 * JSON views and offers the editing actions on them.
 */
public abstract class DocumentsViewBase extends Composite implements ChildComponent, RefreshableView, ReadOnlyCheck, DocsViewListener, ProgressCallback,
        ConnectionAware, JsonValidator {

    protected final SearchHost settings;
    public MongoConnection connection;
    public String database;
    public String collection;
    /**
     * The latest results for this collection.
     */
    protected QueryState pendingResult = null;
    protected String lastDatabase = "";
    protected String lastCollection = "";
    protected Label statusLabel;
    protected Label elapsedLabel;
    protected Duration duration;
    protected Composite progressHolder;
    protected ProgressBar progressBar = null;
    protected ToolBar cancelToolBar;
    protected Composite statusComposite;
    protected DocumentCountBar progressWidget;
    protected DocsViewComposite view;
    protected final DocsViewController docActions;
    /**
     * Visual holder for the current operation
     */
    protected BackgroundOperation activeOperation = null;
    /**
     * The operation currently running on this view. Results reported for any
     * other operation are discarded.
     */
    private OperationHandle selection = null;
    /**
     * Query of the last executed operation, kept after the operation was
     * reset.
     */
    private BaseQuery lastOperationStats = null;
    /**
     * The current selection operation factory
     */
    public OperationTracker operationFactory = null;
    /**
     * Cached image, reused for context menu item icons
     */
    protected Image blankIcon = null;
    protected Image copyIcon = null;
    protected Image copyMultipleIcon = null;
    protected Image pasteIcon = null;
    protected Image findIcon = null;
    protected Image cancelIcon = ImageCache.getImage("/t3/utils/fc/16x16/cancel.png");
    /**
     * Contains the view tab selection
     */
    protected Composite topBar = null;
    protected Composite rightBar = null;
    private Combo viewTypeCombo = null;
    protected boolean dirty = false;
    protected boolean refreshNeeded = false;
    /**
     * Set this to true while a query is running and unset it again after
     * callback. This indicates to the UI that no operation should be performed
     * at the moment.<br>
     * <br>
     * Access to this flag does not have to be synchronized as access is
     * controlled by UI thread only.
     */
    protected boolean busy = false;
    /**
     * Indicates if we have a selection result displayed.
     */
    protected boolean hasResults = false;

    /**
     * Thread used to delay the appearance of the in-progress status UI
     */
    protected Thread delayedStatusThread = null;

    /**
     * Prevent races when status is resetted and then DelayedStatusThread was
     * still waiting in sync-queue. This generation number is used to discard
     * such extra wait-loops.
     */
    protected int statusGeneration = 0;
    /**
     * Text shown in the status label while an operation runs
     */
    protected String statusText = "";
    /**
     * Listener to force focus into the data view.
     */
    protected FocusAdapter focusListener = new FocusGainedAdapter(this);

    MenuItem keysAlphabeticalItem;
    MenuItem keysNaturalItem;
    MenuItem jsonMongoShellItem;
    MenuItem jsonSimpleItem;
    MenuItem jsonMongoexportItem;
    MenuItem[] typeColorItems;
    /**
     * Formats document ids and values.
     */
    protected ValueAdapter idFormatter;
    /**
     * Toolbar button for navigation into the first page.
     */
    private ToolItem firstPageItem;
    /**
     * Toolbar button for navigation into the previous page.
     */
    private ToolItem previousPageItem;
    /**
     * Toolbar button for navigation into the next page.
     */
    private ToolItem nextPageItem;
    /**
     * Widget to change the number of documents shown per page during queries.
     */
    Combo pageSizeCombo;
    /**
     * Label showing the range of documents on the current page.
     */
    private Label pageInfoLabel;
    /**
     * The result cache for this query.
     */
    protected PageCache resultList = new PageCache();

    /**
     * Storage for any document added to this collection view. The documents are
     * kept here separately because they do not obey the current filter and may
     * or may not be part of the result set.<br>
     * If other pages are navigated to, these documents will be removed but
     * still be saved to the collection.
     */
    protected List addedDocuments = new ArrayList<>();
    /**
     * Keep track of how many documents were skipped / navigated.
     */
    protected int skip = 0;
    /**
     * Page size limit for this collection.
     */
    public int pageSize = AppSettings.getInstance().getInitNumDocsInDocsView();

    /**
     * Toolbar for result views
     */
    protected ToolBar viewToolBar;

    private boolean keepFocus = true;
    /**
     * Formats the progress while updating the result set
     */
    private ProgressFormatter sizeFormatter = new ProgressFormatter();
    /**
     * Indicates whether this view is read-only or not.
     */
    private boolean readOnly;
    /**
     * ToolItem that displays current state and allows to toggle it.
     */
    ToolItem readOnlyItem = null;
    /**
     * List of all ToolItems that are disabled when read-only lock is enabled.
     */
    private final List readOnlyDisableItems = new ArrayList<>();

    public DocumentsViewBase(Composite parent, int style, SearchHost settings) {
        this(parent, style, settings, settings.getOptions(), settings.getDocuments());
    }

    public DocumentsViewBase(Composite parent, int style, SearchHost settings, ValueAdapter idFormatter,
            DocsViewController controller) {
        super(parent, style);
        this.settings = settings;
        this.idFormatter = idFormatter;
        docActions = controller.withCancelCheck(this);
        // Only type-color settings trigger a label refresh of the tree and table views.
        List list = Arrays.asList(new String[]{"typeColorSlots", "typeColorAssignments", "showTypeColorsTreeView",
                "showTypeColorsTableView"});
        PropertyChangeListener listener = event -> {
            // The settings event can fire before the view exists or after it was disposed.
            if (list.contains(event.getPropertyName()) && view != null && !view.isDisposed()) {
                view.getTreeView().refresh();
                view.getTableView().refresh();
            }
        };
        AppSettings appSettings = AppSettings.getInstance();
        appSettings.addPropertyChangeListener(listener);
        // AppSettings is application-wide. Its listener must be removed on dispose, or the
        // settings would keep calling this disposed view.
        addDisposeListener(event -> {
            appSettings.removePropertyChangeListener(listener);
            if (operationFactory != null) {
                operationFactory.unregister(this);
            }
            if (isCountPending()) {
                clearResults();
            }
            // A dirty operation still running when the view closes is cancelled through the host.
            if (getCurrentOperation() != null && dirty) {
                settings.showDocument(getCurrentOperation());
            }
            // The caches are dropped on dispose; later callbacks rely on their isDisposed checks
            // not to touch them.
            resultList = null;
            addedDocuments = null;
        });
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Show warning dialog if user disables read-only lock of default read-only
     * connection.
     */
    public void showReadOnlyWarning() {
        Dialogs.showRememberedChoice(getShell(), "Attention",
                "This connection is set to read-only by default but read-only has been manually disabled.\nAny change, update, or deletion will be applied to the database.",
                MessageDialog.INFORMATION, "Read_only_lock", new String[]{"OK"}, 0, -1);

    }

    /**
     * Update read-only lock status but do not update user interface.
     *
     * @param on {@code true} to enable read-only status, {@code false} to
     * disable it
     */
    protected void setReadOnlyFlag(boolean on) {
        readOnly = on;
    }

    /**
     * Enables or disables the read-only lock.
     *
     * @param on {@code true} to enable read-only status, {@code false} to
     * disable it
     */
    public void applyReadOnly(boolean on) {
        // The warning depends on the state before the change: it appears when a default read-only
        // connection is currently locked, whatever value is being applied.
        if (connection != null && connection.getDescriptor().isReadOnlyByDefault() && isReadOnly()) {
            showReadOnlyWarning();
        }

        setReadOnlyFlag(on);

        if (!SwtUtils.isNullOrDisposed(readOnlyItem)) {
            readOnlyItem.setSelection(on);

            updateReadOnlyItem();
        }

        // The registered items are disabled while the lock is on and enabled when it is off.
        readOnlyDisableItems
                .forEach((Consumer<ToolItem>) item -> SwtUtils.setItemEnabled(item, !on));

        // A refresh reloads the view under the new lock state.
        refresh();
    }

    /**
     * Adds document view ToolItems to the list of ToolItems that are disabled
     * when read-only lock is enabled.
     *
     * @param items the list of document view ToolItems
     */
    protected void addReadOnlyItems(ToolItem... items) {
        for (ToolItem item : items) {
            readOnlyDisableItems.add(item);
        }
    }

    /**
     * Creates the visual toggle button to show read-only status and allow user
     * to change it.
     *
     * @param parent the toolbar used to add the ToolItem
     */
    protected void addReadOnlyToolItem(ToolBar parent) {
        // Only one lock toggle may exist; a leftover one is disposed before the new one is
        // created.
        if (!SwtUtils.isNullOrDisposed(readOnlyItem)) {
            Logger.warn("ReadOnlyLock ToolItem already exists. Disposing old one");
            readOnlyItem.dispose();
        }
        readOnlyItem = new ToolItem(parent, SWT.CHECK);
        readOnlyItem.setSelection(isReadOnly());
        readOnlyItem.addSelectionListener(new ToggleOptionListener(this));
        // The toggle stays disabled until loadPage enables it, that is, until the first results
        // are displayed.
        readOnlyItem.setEnabled(false);
        updateReadOnlyItem();
    }

    /**
     * Updates the readOnlyItem ToolItem regarding lock status icon and tooltip.
     */
    private void updateReadOnlyItem() {
        if (SwtUtils.isNullOrDisposed(readOnlyItem)) {
            return;
        }

        if (readOnlyItem.getSelection()) {
            readOnlyItem.setImage(ImageCache
                    .getImage("/t3/utils/fc/16x16/locked.png"));
            readOnlyItem.setToolTipText("LOCKED, click to unset read-only status");
        } else {
            readOnlyItem.setImage(ImageCache
                    .getImage("/t3/utils/fc/16x16/unlocked.png"));
            readOnlyItem.setToolTipText("UNLOCKED, click to set read-only status");
        }
    }

    /**
     * Create the view selection button.
     *
     * @param parent Parent container.
     */
    protected void createTopBar(final Composite parent) {
        topBar = new Composite(parent, SWT.NONE);
        topBar.setLayout(LayoutBuilder.fillDefaults().numColumns(8).equalWidth(false).spacing(5, 0).margins(0, 0).extendedMargins(0, 5, 5, 5).create());
        topBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // viewToolItems changing between views.
        viewToolBar = new ToolBar(topBar, SWT.FLAT);
        viewToolBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        // move to first page
        firstPageItem = new ToolItem(viewToolBar, SWT.PUSH);
        firstPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/rewind_tz.png"));
        firstPageItem.setToolTipText("Show first page of results");
        firstPageItem.addSelectionListener(new FirstPageListener(this));
        firstPageItem.setEnabled(false);

        // move to previous page
        previousPageItem = new ToolItem(viewToolBar, SWT.PUSH);
        previousPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
        previousPageItem.setToolTipText("Show previous page of results");
        previousPageItem.addSelectionListener(new PreviousPageListener(this));
        previousPageItem.setEnabled(false);

        // move to next page
        nextPageItem = new ToolItem(viewToolBar, SWT.PUSH);
        nextPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));
        nextPageItem.setToolTipText("Show next page of results");
        nextPageItem.addSelectionListener(new NextPageListener(this));
        nextPageItem.setEnabled(false);

        // Documents per page, selection
        final Label pageLabel = new Label(topBar, SWT.SEPARATOR | SWT.VERTICAL);
        pageLabel.setLayoutData(GridDataBuilder.swtDefaults().hint(8, 16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());

        pageSizeCombo = new Combo(topBar, SWT.FLAT | SWT.DROP_DOWN);
        int lastSize = -1;
        // The current page size is inserted in sorted position when it is not one of the
        // predefined sizes. Example: sizes 10, 50, 100 and page size 75 give 10, 50, 75, 100. A
        // size equal to a listed one is not duplicated because both comparisons are strict.
        for (int size : PageCache.pageSizes) {
            if (lastSize < pageSize && pageSize < size) {
                pageSizeCombo.add("" + pageSize);
            }
            pageSizeCombo.add("" + size);
            lastSize = size;
        }
        // A page size larger than every predefined size is appended at the end.
        if (pageSize > lastSize) {
            pageSizeCombo.add("" + pageSize);
        }
        pageSizeCombo.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER)
                .hint(3 * pageSizeCombo.getTextHeight(), SWT.DEFAULT).create());
        pageSizeCombo.setText("" + pageSize);
        pageSizeCombo.addSelectionListener(new TreeSelectionListener(this));
        pageSizeCombo.addFocusListener(new FocusLostListener(this));
        pageSizeCombo.addKeyListener(new EnterKeyListener(this));
        // pageSize follows every edit of the combo text. Non-numeric text falls back to the
        // default page size without changing the text.
        pageSizeCombo.addModifyListener(mevt -> pageSize = readPageSize());
        pageSizeCombo.setToolTipText("Sets the number of documents to show per page");
        pageSizeCombo.setEnabled(false);

        // Current page status
        final Label statusLabel = new Label(topBar, SWT.SEPARATOR | SWT.VERTICAL);
        statusLabel.setLayoutData(GridDataBuilder.swtDefaults().hint(8, 16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());
        pageInfoLabel = new Label(topBar, SWT.NONE);
        pageInfoLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());

        rightBar = new Composite(topBar, SWT.NONE);
        rightBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());
        rightBar.setLayout(PopupUtils.createGridLayout(1));

        // View modes
        createViewTypeCombo();

        // Cached images to be reused in menus
        blankIcon = ImageCache.getImage("/t3/utils/blank-16x16.png");
        copyIcon = ImageCache.getImage("/t3/utils/fc/16x16/copy.png");
        copyMultipleIcon = ImageCache.getImage("/t3/utils/fc/16x16/copy_multiple.png");
        pasteIcon = ImageCache.getImage("/t3/utils/fc/16x16/paste.png");
        findIcon = ImageCache.getImage("/t3/utils/fc/16x16/find.png");
    }

    /**
     * Enables or disables the pageSizeCombo if it is not null.
     *
     * @param on {@code true} to enable pageSizeCombo, {@code false} to disable
     * it
     */
    public void setPageSizeEnabled(boolean on) {
        if (!SwtUtils.isNullOrDisposed(pageSizeCombo)) {
            pageSizeCombo.setEnabled(on);
        }
    }

    /**
     * Show the next page of the current result set.
     */
    protected void gotoNextPage() {
        // The next page starts after the documents actually shown, not after pageSize. A short
        // page or removed documents therefore do not skip any results.
        navigateTo(skip + getPageDocumentCount(), pageSize);
    }

    /**
     * Show the previous page of the current result set.
     */
    protected void gotoPreviousPage() {
        // On the first page there is nothing before it, so no navigation and no added-documents
        // prompt happens.
        if (skip == 0) {
            return;
        }
        // Clamped at 0. Example: skip 30 and page size 50 goes to 0, not -20.
        navigateTo(Math.max(0, skip - pageSize), pageSize);
    }

    /**
     * Reads the current value of pageSize combo, ensuring it not smaller than 1
     * or default page size if not a number.
     *
     * @return the numeric value of pageSize text
     */
    protected int readPageSize() {
        int pageSizeValue;

        try {
            pageSizeValue = Integer.parseInt(pageSizeCombo.getText());
        } catch (NumberFormatException nfe) {
            // using default page size
            return AppSettings.getInstance().getInitNumDocsInDocsView();
        }

        // Zero or negative input is clamped to 1, and the combo text is corrected to match.
        if (pageSizeValue < 1) {
            pageSizeValue = 1;
            pageSizeCombo.setText(pageSizeValue + "");
        }

        return pageSizeValue;
    }

    /**
     * Create a ComboBox and add it to the composite
     */
    protected void createViewTypeCombo() {
        /*
         * =========== Combo Box ===========
         */
        viewTypeCombo = new Combo(topBar, SWT.DROP_DOWN | SWT.READ_ONLY);
        // The combo items are in ViewKind.values() order. getViewType and setViewType rely on the
        // combo index being the enum ordinal.
        viewTypeCombo.setItems(Arrays.stream(ViewKind.values()).map(ViewKind::getLabel).toArray(String[]::new));
        viewTypeCombo.select(0);
        viewTypeCombo.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_RESULTS_VIEW_TYPE_BUTTON");
        viewTypeCombo.addSelectionListener(new ViewTypeListener(this));
        viewTypeCombo.setEnabled(false);
        /*
         * =========== Menu ===========
         */
        Menu menu = new Menu(getShell(), SWT.POP_UP);
        addDisposeListener(e -> menu.dispose());
        createKeyOrderItems(menu);
        createJsonFormatItems(menu);
        createTypeColorItems(menu);
        menu.addMenuListener(new MenuShownAdapter(this));
        /*
         * =========== Tool Bar ===========
         */
        ToolBar toolbar = new ToolBar(topBar, SWT.FLAT);
        toolbar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.CENTER).span(1, 1).grab(false, true).create());

        // Menu
        ToolItem menuset = new ToolItem(toolbar, SWT.PUSH);
        menuset.setImage(ImageCache.getImage("/t3/utils/fc/16x16/cog_with_bullet_arrow_down_edited.png"));
        menuset.addSelectionListener(new ToolbarMenuDropdownListener(this, toolbar, menu));
    }

    /**
     * Logs a switch of the view type.
     *
     * @param vt the new view type
     */
    public final void switchViewType(ViewKind vt) {
        final ViewKind old_type = view.getViewMode();
        if (old_type != vt) {
            Telemetry.INSTANCE.logSwitchedViewType(old_type, vt);

        }
    }

    /**
     * Generate the items for key order sorting
     *
     * @param menu ViewMenu to be filled
     */
    protected void createKeyOrderItems(Menu menu) {
        keysAlphabeticalItem = new ActionMenuItem(menu, SWT.RADIO);
        keysAlphabeticalItem.setText("Show keys in alphabetical order");
        keysNaturalItem = new ActionMenuItem(menu, SWT.RADIO);
        keysNaturalItem.setText("Show keys in natural order");
        if (AppSettings.getInstance().isAlphaKeysSortOrder()) {
            keysAlphabeticalItem.setSelection(true);
        } else {
            keysNaturalItem.setSelection(true);
        }

        keysAlphabeticalItem.addSelectionListener(new SelectOnModeListener(this));
        keysNaturalItem.addSelectionListener(new SelectOffModeListener(this));
    }

    /**
     * Generate the items for json format selection
     *
     * @param menu ViewMenu to be filled
     */
    protected void createJsonFormatItems(Menu menu) {
        new MenuItem(menu, SWT.SEPARATOR);
        jsonMongoShellItem = new ActionMenuItem(menu, SWT.RADIO);
        jsonMongoShellItem.setText("JSON: Mongo Shell Format");
        jsonSimpleItem = new ActionMenuItem(menu, SWT.RADIO);
        jsonSimpleItem.setText("JSON: Simple Format");
        jsonMongoexportItem = new ActionMenuItem(menu, SWT.RADIO);
        jsonMongoexportItem.setText("JSON: Mongoexport Format");
        OutputFormat jsonFormat = AppSettings.getInstance().getJsonViewFormat();
        if (jsonFormat == OutputFormat.JSON_MONGO_SHELL) {
            jsonMongoShellItem.setSelection(true);
        } else if (jsonFormat == OutputFormat.JSON_SIMPLE_MULTILINE) {
            jsonSimpleItem.setSelection(true);
        } else {
            jsonMongoexportItem.setSelection(true);
        }

        jsonMongoShellItem.addSelectionListener(new SelectMongoShellFormatListener(this));
        jsonSimpleItem.addSelectionListener(new SelectSimpleMultilineFormatListener(this));
        jsonMongoexportItem.addSelectionListener(new SelectMongoexportFormatListener(this));
    }

    /**
     * Generate the items for Type Colors
     *
     * @param menu ViewMenu to be filled
     */
    protected void createTypeColorItems(Menu menu) {
        new MenuItem(menu, SWT.SEPARATOR);

        typeColorItems = new ActionMenuItem[4];
        typeColorItems[0] = new ActionMenuItem(menu, SWT.RADIO);
        typeColorItems[0].setText("Do not show type icons and colors");
        typeColorItems[1] = new ActionMenuItem(menu, SWT.RADIO);
        typeColorItems[1].setText("Show type icons");
        typeColorItems[2] = new ActionMenuItem(menu, SWT.RADIO);
        typeColorItems[2].setText("Show type colors");
        typeColorItems[3] = new ActionMenuItem(menu, SWT.RADIO);
        typeColorItems[3].setText("Show type icons and colors");

        updateTypeColorSelection();

        // The index i passed to each listener is the same icon/color bit pattern that
        // updateTypeColorSelection computes.
        for (int i = 0; i < typeColorItems.length; i++) {
            typeColorItems[i].addSelectionListener(new SelectFlagOptionListener(this, i));
        }
    }

    /**
     * Update the active tab in response to a new default tab
     */
    protected void selectViewTypeTab(DocsSettings defaultViewTab) {
        // These fixed indexes must match the combo item order built from ViewKind.values().
        switch (defaultViewTab) {
            case TREE_VIEW:
                viewTypeCombo.select(0);
                break;
            case TABLE_VIEW:
                viewTypeCombo.select(1);
                break;
            case JSON_VIEW:
                viewTypeCombo.select(2);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the entry in the type color context menu, depending on the
     * settings.
     */
    protected void updateTypeColorSelection() {
        // Bit 1 means icons and bit 2 means colors, so the flag 0..3 indexes typeColorItems in
        // their creation order. The JSON view leaves the flag at 0.
        int flag = 0;
        AppSettings appSettings = AppSettings.getInstance();
        if (isTableView()) {
            if (appSettings.isShowTypeIconsTableView()) {
                flag = 1;
            }
            if (appSettings.isShowTypeColorsTableView()) {
                flag += 2;
            }
        } else if (isTreeView()) {
            if (appSettings.isShowTypeIconsTreeView()) {
                flag = 1;
            }
            if (appSettings.isShowTypeColorsTreeView()) {
                flag += 2;
            }
        }
        for (int i = 0; i < typeColorItems.length; i++) {
            // Exactly one radio item ends up selected: the one whose index equals the flag.
            typeColorItems[i].setSelection(flag == i);
        }
    }

    /**
     * Display the results in the tree view.
     *
     * @return false if the view was busy, else true
     */
    @Override
    public boolean canEdit() {
        if (busy) {
            return false;
        }
        // determine whether tree view is currently selected
        boolean toggle = !view.isTreeViewVisible();
        view.showTreeView();
        setViewType(ViewKind.TREE);
        if (toggle) {
            AppSettings.getInstance().setDefaultDocumentsView(DocsSettings.TREE_VIEW);
            AppSettings.getInstance().save();
        }
        updateTypeColorSelection();
        return true;
    }

    /**
     * Display the results in the table view.
     *
     * @return false if the view was busy, else true
     */
    @Override
    public boolean canDelete() {
        if (busy) {
            return false;
        }

        // determine whether Table view is currently selected
        boolean toggle = !view.isTableViewVisible();
        view.showTableView();
        setViewType(ViewKind.TABLE);
        if (toggle) {
            AppSettings.getInstance().setDefaultDocumentsView(DocsSettings.TABLE_VIEW);
            AppSettings.getInstance().save();
        }
        updateTypeColorSelection();
        return true;
    }

    /**
     * Display the results as JSON text.
     *
     * @return false if the view was busy, else true
     */
    @Override
    public boolean canPaste() {
        if (busy) {
            return false;
        }

        // determine whether JSON view is currently selected
        boolean toggle = !view.isJsonViewVisible();
        view.showJsonView();
        setViewType(ViewKind.JSON);
        if (toggle) {
            AppSettings.getInstance().setDefaultDocumentsView(DocsSettings.JSON_VIEW);
            AppSettings.getInstance().save();
        }
        updateTypeColorSelection();
        return true;
    }

    /**
     * check if the current view mode is the tree view
     *
     * @return true when the tree view is active, otherwise false
     */
    public boolean isTreeView() {
        // before the view is created, the default view from the settings is used
        if (view != null) {
            return view.isTreeViewVisible();
        }
        return AppSettings.getInstance().getDefaultDocumentsView() == DocsSettings.TREE_VIEW;
    }

    /**
     * check if the current view mode is the table view
     *
     * @return true when the table view is active, otherwise false
     */
    public boolean isTableView() {
        // before the view is created, the default view from the settings is used
        if (view != null) {
            return view.isTableViewVisible();
        }
        return AppSettings.getInstance().getDefaultDocumentsView() == DocsSettings.TABLE_VIEW;
    }

    /**
     * check if the current view mode is the JSON view
     *
     * @return true when the text view is active, otherwise false
     */
    public boolean isJsonView() {
        // Unlike isTreeView and isTableView this has no settings fallback, so the view must
        // already exist.
        return view.isJsonViewVisible();
    }

    /**
     * Sets the enabled-status of the buttons for page navigation.
     * @param enabled the enable status to set.
     */
    public void updateNavigationState(boolean enabled) {
        if (! SwtUtils.isNullOrDisposed(firstPageItem)) {
            firstPageItem.setEnabled(enabled && (skip > 0));
        }
        if (! SwtUtils.isNullOrDisposed(previousPageItem)) {
            previousPageItem.setEnabled(enabled && (skip > 0));
        }
        if (! SwtUtils.isNullOrDisposed(nextPageItem)) {
            nextPageItem.setEnabled(enabled && !isEOF());
        }
        if (! SwtUtils.isNullOrDisposed(pageSizeCombo)) {
            pageSizeCombo.setEnabled(enabled);
        }
        if (! SwtUtils.isNullOrDisposed(progressWidget)) {
            progressWidget.setEnabled(enabled);
        }
    }

    /**
     * Checks if we currently are at the end of the result.
     *
     * @return true is this is the case.
     */
    protected boolean isEOF() {
        // end of results of the current query
        boolean end = (skip + getPageDocumentCount() - 1) >= resultList.getLastIndex();

        if (pendingResult != null) {
            // end of results of the query backend
            end = end && !pendingResult.hasMoreResults();
        }
        return end;
    }

    protected boolean hasMoreResults() {
        return (pendingResult != null) && pendingResult.isDone();
    }

    /**
     * Allows external components to request a new page specified by the
     * arguments
     *
     * @param skip the number of documents to skip
     * @param pageSize the number of documents requested
     */
    public void requestPage(int skip, int pageSize) {
        loadPage(skip, pageSize);
    }

    /**
     * Called to reload a page; the default implementation does nothing.
     *
     * @param pageSize the number of documents requested
     * @param skip the number of documents to skip
     */
    public void onPageRefresh(int pageSize, int skip) {
    }

    /**
     * Clears the Results and their viewer.
     */
    protected void clearResults() {
        resultList.clear();
        addedDocuments.clear();
        releaseResult();
    }

    /**
     * Adds required listeners to all views, containing the different trees and
     * tables.
     */
    protected void attachViewListeners() {
        view.getTreeView().addTreeMenuListener(new ConnectionMenuRefreshListener(this));
        view.getTableView().addListener(new MenuListenerAdapter(this));
        view.getJsonView().getContextMenu().addMenuListener(new ConnectionMenuShownListener(this));
    }

    /**
     * Creates the status bar displayed at the bottom.
     *
     * @param sash the sash holding the tree and editor
     * @return The composite used to present the progress bar
     */
    protected Composite createStatusBar(Composite sash) {
        // status bar
        if (statusComposite != null) {
            statusComposite.dispose();
        }
        statusComposite = SwtUtils.createCompactComposite(sash, 5);

        // Toolbar layout
        cancelToolBar = new ToolBar(statusComposite, SWT.FLAT);
        cancelToolBar.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.BEGINNING, SWT.CENTER).grab(false, false).create());
        ToolItem cancelItem = new ToolItem(cancelToolBar, SWT.PUSH);
        cancelItem.setImage(cancelIcon);
        cancelToolBar.setVisible(false);

        cancelItem.addSelectionListener(new CancelOperationListener(this));

        progressHolder = new Composite(statusComposite, SWT.NONE);
        progressHolder.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false)
                .create());
        progressHolder.setLayout(LayoutBuilder.fillDefaults()
                .numColumns(1).equalWidth(false)
                .spacing(0, 0).margins(0, 0).extendedMargins(0, 0, 0, 0).create());

        statusLabel = new Label(statusComposite, SWT.NONE);
        statusLabel.setLayoutData(GridDataBuilder.fillDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .span(1, 1).grab(true, false).create());

        if (usesPageSizeControls()) {
            addPageSizeControls();
        }

        elapsedLabel = new Label(statusComposite, SWT.NONE);
        elapsedLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.END, SWT.CENTER).grab(false, false).create());

        // Return to let decorator add stuff to the bar
        return statusComposite;
    }

    private void addPageSizeControls() {
        ((GridLayout) statusComposite.getLayout()).numColumns += 3;
        final Label statusSeparator = new Label(statusComposite, SWT.SEPARATOR | SWT.VERTICAL);
        statusSeparator.setLayoutData(GridDataBuilder.swtDefaults()
                .hint(8, 16)
                .align(SWT.CENTER, SWT.CENTER).grab(false, false)
                .create());

        progressWidget = new DocumentCountBar(statusComposite, SWT.NONE,
                new CloseAndDisableListener(this));
        progressWidget.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());
        progressWidget.setLayout(PopupUtils.createGridLayout(1));
        progressWidget.setEnabled(false);

        final Label statusSeparator2 = new Label(statusComposite, SWT.SEPARATOR | SWT.VERTICAL);
        statusSeparator2.setLayoutData(GridDataBuilder.swtDefaults()
                .hint(8, 16)
                .align(SWT.CENTER, SWT.CENTER).grab(false, false)
                .create());
    }

    /**
     * Returns whether this view shall show the document count controls.
     *
     * @return false by default
     */
    protected boolean usesPageSizeControls() {
        return false;
    }

    /**
     * Creates the operation to count the documents in collection result.
     *
     * @param showDocCount true when actively counting for the user
     * @param handler to be notified of the selection result.
     * @return the successfully created selection
     * @throws Exception if anything else goes wrong.
     */
    protected OperationHandle createCountOperation(boolean showDocCount, TriConsumer<OperationHandle, Long, Throwable> handler)
            throws Exception {
        return null;
    }

    /**
     * Executes a count() on the result query
     *
     * @param showDocCount true when actively counting for the user
     */
    protected void countDocuments(boolean showDocCount) {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        try {
            setCurrentOperation(createCountOperation(showDocCount, (operation, result, error) -> {
                // The callback can arrive after the view is closed; the widgets are gone then.
                if (isDisposed()) {
                    return;
                }
                // The handler can run after the user cancelled or started another operation. Only
                // the count of the current operation may reset the busy state and update the
                // widget.
                if (!operation.equals(getCurrentOperation())) {
                    Logger.debug("Discarding cancelled count result for " + operation);
                    return;
                }

                resetBusyState();
                if (error == null) {
                    updateCount(result);
                    if (showDocCount) {
                        showDocumentCount(result.longValue());
                    }
                } else {
                    Logger.warn(error);

                    showErrorDialog("Document Count", "Couldn't determine document count", error);
                    clearCountLabel();
                }
            }));
        } catch (Exception e) {
            // If creating the count operation fails, no status is started and the view does not
            // become busy.
            handleException(e);
            return;
        }

        // The count status is shown at once without a delay. dirty and refreshNeeded are set after
        // startStatus, which would otherwise clear dirty.
        startStatus("Counting documents", true, false);
        dirty = true;
        refreshNeeded = true;
    }

    /**
     * Clears the document count widget
     */
    protected void clearCountLabel() {
        if (!SwtUtils.isNullOrDisposed(progressWidget)) {
            progressWidget.clear();
            statusComposite.layout(true, true);
        }
    }

    /**
     * Update the document count widget
     *
     * @param count the new document count.
     */
    protected void updateCount(long count) {
        if (!SwtUtils.isNullOrDisposed(progressWidget)) {
            progressWidget.update(count);
            statusComposite.layout(true, true);
        }
    }

    protected void onLayoutChanged() {
    }

    /**
     * Creates a progress monitor for an operation through the operation
     * factory, or returns this view if there is no factory.
     */
    protected ProgressCallback createOperationMonitor(ProgressCallback callback, Function function, Consumer consumer,
            boolean alternateStyle, String title, String... details) {
        // alternateStyle ORs one extra bit into the style that is passed to the monitor factory.
        int style = BackgroundOperation.TITLE_DECORATED;
        if (alternateStyle) {
            style |= 0x100000;
        }
        // With an operation factory the progress goes to a separate monitor, which is also kept in
        // activeOperation.
        if (operationFactory != null) {
            activeOperation = operationFactory.createMonitor(callback, function, consumer, title, style, details);
            return activeOperation;
        }
        // Without a factory this view itself receives the progress through updateProgress.
        return this;
    }

    @Override
    public void updateProgress(long done, long total) {
        if (isDisposed()) {
            return;
        }
        // Progress that arrives after the busy state was reset is ignored, so a finished status is
        // not redrawn.
        if (!busy) {
            return;
        }
        if (progressBar != null && !progressBar.isDisposed()) {
            progressBar.setSelection(Percentages.percent(done, total));
            // No progress yet is shown as an indeterminate bar. An SWT progress bar style is fixed
            // at construction, so switching mode means disposing the bar and creating a new one.
            if (done == 0L) {
                statusLabel.setText("Waiting for database...");
                if ((progressBar.getStyle() & SWT.INDETERMINATE) == 0) {
                    progressBar.dispose();
                    progressBar = new ProgressBar(progressHolder, SWT.HORIZONTAL | SWT.INDETERMINATE);
                    progressBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, false).create());
                    progressHolder.layout(true);
                }
            } else {
                // Once real progress arrives, an indeterminate bar is replaced by a determinate
                // one. The selection set above is lost on the new bar until the next update.
                if ((progressBar.getStyle() & SWT.INDETERMINATE) != 0) {
                    progressBar.dispose();
                    progressBar = new ProgressBar(progressHolder, SWT.HORIZONTAL);
                    progressBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, false).create());
                    progressHolder.layout(true);
                }
                // The label combines the operation's status text with the formatted done/total
                // progress.
                statusLabel.setText(String.format("%s %s", statusText, sizeFormatter.formatProgress(done, total)));
            }
        }
    }

    protected void showStatus(String text) {
        showStatus(text, true);
    }

    protected void showStatus(String text, boolean indeterminate) {
        startStatus(text, indeterminate, true);
    }

    /**
     * Marks the view as busy and shows the status, optionally after a short
     * delay.
     */
    public void startStatus(String statusText, boolean indeterminate, boolean delayed) {
        // Only one delayed presenter is live at a time; the previous one is interrupted before a
        // new generation starts.
        if (delayedStatusThread != null) {
            delayedStatusThread.interrupt();
        }
        Display display = getDisplay();
        // Each status request takes a new generation number. A delayed presenter only draws if its
        // number is still current, so a status that was reset in the meantime never appears.
        int generation = ++statusGeneration;
        this.statusText = statusText;
        // startStatus clears dirty, so callers that need dirty set it to true after this call, not
        // before.
        dirty = false;
        busy = true;
        hasResults = false;
        if (delayed) {
            // The status UI is shown only after 500 ms, so short operations do not flash a
            // progress bar. If the thread is interrupted during the sleep, or right after it,
            // nothing is posted to the UI thread.
            Runnable runnable = () -> {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    return;
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // This is posted to the UI thread because widgets may only be touched there.
                // presentStatus checks the generation again, since resetBusyState can run between
                // the sleep and this runnable.
                display.asyncExec(() -> presentStatus(generation, indeterminate));
            };
            delayedStatusThread = new NamedThread(runnable, "DelayedStatusPresenter " + generation);
            delayedStatusThread.start();
        } else {
            delayedStatusThread = null;
            presentStatus(generation, indeterminate);
        }
    }

    protected void presentStatus(int generation, boolean indeterminate) {
        if (isDisposed()) {
            return;
        }
        // A stale generation means resetBusyState or a newer startStatus ran after this request
        // was made, so this presentation is dropped.
        if (statusGeneration == generation) {
            if (progressBar != null && !progressBar.isDisposed()) {
                progressBar.dispose();
            }
            statusLabel.setText(statusText);
            GridData layoutData = (GridData) progressHolder.getLayoutData();
            // The progress area is given a scaled width while visible; resetBusyState sets it back
            // to 0 to collapse it.
            layoutData.widthHint = SwtUtils.scaleX(250);
            progressHolder.setLayoutData(layoutData);
            progressHolder.setVisible(true);
            int style = SWT.HORIZONTAL;
            if (indeterminate) {
                style |= SWT.INDETERMINATE;
            }
            progressBar = new ProgressBar(progressHolder, style);
            progressBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, false).create());
            GridData cancelLayoutData = (GridData) cancelToolBar.getLayoutData();
            cancelLayoutData.widthHint = SWT.DEFAULT;
            cancelToolBar.setLayoutData(cancelLayoutData);
            cancelToolBar.setVisible(true);
            statusComposite.layout(true);
        }
    }

    @Override
    public MongoConnection getConnection() {
        return connection;
    }

    public void setConnection(MongoConnection connection) {
        this.connection = connection;
        // Setting a connection resets the lock to the connection's default, which discards any
        // manual toggle.
        readOnly = connection.getDescriptor().isReadOnlyByDefault();
    }

    @Override
    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    @Override
    public String getLabel() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (!SwtUtils.isNullOrDisposed(pageSizeCombo)) {
            pageSizeCombo.setText("" + pageSize);
        }
    }

    /**
     * Commits a value still open in a cell editor of the tree view.
     */
    public void finishEditing() {
        if (view != null && view.getTreeView().getTreeViewer().isCellEditorActive()) {
            view.getTreeView().getTreeViewer().applyEditorValue();
        }
    }

    /**
     * Closes the open drop-down lists of the view type and page size combos.
     */
    public void closeLayoutsPopup() {
        if (viewTypeCombo != null && !viewTypeCombo.isDisposed()) {
            viewTypeCombo.setListVisible(false);
        }
        if (pageSizeCombo != null && !pageSizeCombo.isDisposed()) {
            pageSizeCombo.setListVisible(false);
        }
    }

    /**
     * Runs before a toolbar action: commits pending edits and makes this view the active one.
     */
    public void prepareAction() {
        finishEditing();
        refreshView();
    }

    /**
     * Called when the data view gets the focus.
     */
    public void onFocusGained() {
        refreshView();
    }

    /**
     * Makes this view the active one; subclasses add their own focus bookkeeping.
     */
    public void refreshView() {
        onActivate();
    }

    /**
     * Sets the main window's menus for the documents of this view.
     */
    public void onActivate() {
        AppWindow.getInstance().configureForDocument(getShell());
    }

    public void populateContextMenu(Menu menu) {
        DocsViewFeatures features = new DocsViewFeatures(this);
        // While busy, the default feature set from the constructor is used instead of asking the
        // view for the selection's features.
        if (!busy) {
            features = view.getSelectionFeatures();
        }
        buildContextMenu(menu, features);
    }

    public DocsViewFeatures getMenuFeatures() {
        DocsViewFeatures features = new DocsViewFeatures(this);
        if (!busy) {
            features = view.getSelectionFeatures();
        }
        return features;
    }

    public void copySelection(CopyMode format) {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        DocsViewFeatures features = getMenuFeatures();
        String text = null;
        if (isJsonView()) {
            // In the JSON view the editor copies its own text selection; nothing goes through the
            // clipboard code below.
            view.getJsonView().getEditor().copy();
        } else if (features.isCopyValue()) {
            DocumentNode node = view.getSelectedNode();
            text = docActions.copyNode(this, node, format);
        } else if (features.isCopyMultiple()) {
            List nodes = view.getSelectedFields();
            if (nodes == null || nodes.size() < 1) {
                return;
            }
            // Several selected nodes are copied together; an empty selection copies nothing.
            text = docActions.copySelection(this, nodes);
        }
        if (text != null) {
            try {
                TextTransfer textTransfer = TextTransfer.getInstance();
                // The clipboard holds native resources and is disposed right after use. On failure
                // the user is only informed.
                Clipboard clipboard = new Clipboard(getDisplay());
                clipboard.setContents(new Object[]{text}, new Transfer[]{textTransfer});
                clipboard.dispose();
            } catch (Throwable t) {
                String message = "Failed to copy selection to clipboard:\n\n" + t.getMessage();
                Logger.error(message);
                Dialogs.openConfirm(getShell(), "Copy Selection", message);
            }
        }
    }

    public void copySelectedDocuments() {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        DocsViewFeatures features = getMenuFeatures();
        if (features.isCopyValue() || features.isCopyMultiple()) {
            List nodes = view.getSelectedFields();
            if (nodes == null || nodes.size() < 1) {
                return;
            }
            StreamingSink output = new StreamingSink(new JsonWriter(OutputFormat.JSON_MONGO_SHELL, new JsonOptions()),
                    new ClipboardSink(getShell()));
            // The documents behind the selected nodes are collected and written as Mongo Shell
            // JSON to the clipboard by a transfer job.
            SelectedDocumentSource source = new SelectedDocumentSource(new ArrayList<>(DocsViewController.collectParentGroups(nodes)));
            ExportRunner job = new ExportRunner("Selected documents", source, output);
            setCurrentOperation(docActions.runExport(job, this));
            showStatus("Copying documents to clipboard", false);
            // dirty is set after showStatus, because startStatus clears it.
            dirty = true;
        }
    }

    /**
     * Shows an error if the read-only lock is enabled.
     *
     * @param action the action that was requested
     * @return true if the action is not allowed
     */
    public boolean checkReadOnly(String action) {
        if (isReadOnly()) {
            Dialogs.showError(getShell(), "Read-Only Lock",
                    String.format("Read-only lock has been enabled, %s is not allowed.", action));
            return true;
        }
        return false;
    }

    public void paste() {
        if (checkReadOnly("pasting documents")) {
            return;
        }
        if (isJsonView()) {
            view.getJsonView().getEditor().paste();
        } else {
            pasteDocuments();
        }
    }

    public void pasteDocuments() {
        if (checkReadOnly("pasting documents")) {
            return;
        }
        importFromClipboard(OutputFormat.JSON_MONGO_SHELL, DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH);
    }

    public void importFromClipboard(OutputFormat format, DocumentInsertionMode mode) {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }
        if (!Dialogs.openConfirm(getShell(), "Paste Documents", "Import documents from clipboard?")) {
            return;
        }
        ClipboardExportTarget clipboard = ClipboardExportTarget.fromClipboard(getDisplay());
        // Import needs clipboard text and a JSON format; anything else ends in the error below.
        if (clipboard.getText() != null && format.isJson) {
            // The view is refreshed once the import is done, so it shows the pasted documents.
            ProgressCallback monitor = createOperationMonitor(this, summary -> {
                refresh();
                return null;
            }, null, false, "Import Documents",
                    String.format("Target: %s.%s @ %s", database, collection, connection.getDescriptor().toShortString()),
                    "Source: clipboard");
            ExportRunner job = JobFactory.create(clipboard, connection, database, collection, mode);
            OperationHandle operation = docActions.runImport(job, monitor);
            setCurrentOperation(operation);
            // The monitor and the view must track the same operation, so that cancellation and
            // result matching agree.
            monitor.setCurrentOperation(operation);
            showStatus("Importing documents from clipboard", false);
            // dirty is set after showStatus, because startStatus clears it.
            dirty = true;
            return;
        }
        showError("Import Documents", new Exception("Clipboard doesn't contain JSON text"));
    }

    public boolean hasRootSelection() {
        // With no selected document, root-dependent menu items stay enabled. Otherwise they need
        // the document's _id to be loaded.
        boolean retBool = true;
        RootDocument selectedDocument = view.getSelectedDocument();
        if (selectedDocument != null) {
            retBool = selectedDocument.getIdElement() != null;
        }
        return retBool;
    }

    /** Whether the root-dependent actions (such as refreshing the document) apply. */
    public boolean hasValidRoot() {
        return hasRootSelection();
    }

    /** Whether the table (grid) view is the one shown. */
    public boolean isGridViewActivated() {
        return isTableView();
    }

    /** Collapses the selected tree node, and with recursively all nodes below it. */
    public void collapse(boolean recursively) {
        view.getTreeView().expandOrCollapseSelected(false, recursively);
    }

    @Override
    public void copySelectionAs(CopyMode mode) {
        copySelection(mode);
    }

    @Override
    public void copyDocuments() {
        copySelectedDocuments();
    }

    @Override
    public void pasteCopiedDocuments() {
        pasteDocuments();
    }

    @Override
    public void addFieldOrElement() {
        addElementOrField();
    }

    @Override
    public void renameSelectedField() {
        openRenameFieldDialog();
    }

    @Override
    public void editNodeValue() {
        redoEdit();
    }

    @Override
    public void deleteNode() {
        removeNode();
    }

    @Override
    public void dropSelectedIndexes() {
        removeItems();
    }

    @Override
    public void viewJson() {
        viewDocumentJson();
    }

    @Override
    public void editJson() {
        editDocumentJson();
    }

    @Override
    public void openUpdateDialog(boolean useSearchQuery) {
        updateDocuments(useSearchQuery);
    }

    /**
     * Adds an element in table view, otherwise a field.
     */
    public void addElementOrField() {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (view.isTableViewVisible()) {
            addElement();
        } else {
            addField();
        }

    }

    public void revealNode(DocumentNode newDocument) {
        view.selectNode(newDocument);
    }

    /**
     * Builds the context menu.
     *
     * @param menu the menu to populate
     * @param features actions that are allowed
     */
    protected void buildContextMenu(Menu menu, DocsViewFeatures features) {
        final boolean hasRoot = hasRootSelection();
        int groupCount = 0;

        // fields group
        if (!features.isRemoveMultiple() || isTreeView()) {
            boolean createdFieldsGroup = false;
            final MenuItemPair fieldsGroup = SwtUtils.createDropdownItem(
                    menu,
                    features.isAddElement() ? "Array Element" : "Field",
                    ImageCache.getImage("/t3/utils/fc/docsview/16x16/textfield.png"), groupCount++);

            if (features.isEditValue()) {
                final MenuItem updateValueItem = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                updateValueItem.setText("Edit Value / Type...");
                updateValueItem.setEnabled(hasRoot);
                updateValueItem.setAccelerator(SWT.MOD1 + 'E');
                updateValueItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/textfield.png"));
                updateValueItem.addSelectionListener(new EditValueListener(this));
                createdFieldsGroup = true;
            } else if (features.isAddNewValue()) {
                final MenuItem updateValueItem = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                updateValueItem.setText("Edit Value / Type...");
                updateValueItem.setEnabled(hasRoot);
                updateValueItem.setAccelerator(SWT.MOD1 + 'E');
                updateValueItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/textfield.png"));
                updateValueItem.addSelectionListener(new AddColumnValueListener(this));
                createdFieldsGroup = true;
            }
            if (features.isRemoveField()) {
                final MenuItem removeItem = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                removeItem.setText("Remove Field...");
                removeItem.setAccelerator(SWT.DEL);
                removeItem.setEnabled(hasRoot);
                removeItem.setImage(blankIcon);
                removeItem.addSelectionListener(new RemoveFieldListener(this));
                createdFieldsGroup = true;
            } else if (features.isRemoveMultiple()) {
                final MenuItem removeItems = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                removeItems.setText("Remove Fields...");
                removeItems.setEnabled(hasRoot);
                removeItems.setImage(blankIcon);
                removeItems.addSelectionListener(new RemoveFieldsListener(this));
                createdFieldsGroup = true;
            } else if (features.isRemoveElement()) {
                final MenuItem removeItems = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                removeItems.setText("Remove Element...");
                removeItems.setAccelerator(SWT.DEL);
                removeItems.setEnabled(hasRoot);
                removeItems.setImage(blankIcon);
                removeItems.addSelectionListener(new RemoveElementListener(this));
            }
            if (features.isRenameKey()) {
                final MenuItem renameFieldItem = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                renameFieldItem.setText("Rename Field...");
                renameFieldItem.setEnabled(hasRoot);
                renameFieldItem.setAccelerator(SWT.SHIFT + SWT.F2);
                renameFieldItem.setImage(blankIcon);
                renameFieldItem.addSelectionListener(new RenameFieldListener(this));
                createdFieldsGroup = true;
            }
            if (features.isAddElement()) {
                final MenuItem addItem = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                addItem.setText("Add Element...");
                addItem.setEnabled(hasRoot);
                addItem.setAccelerator(SWT.MOD1 + 'K');
                addItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/textfield_add.png"));
                addItem.addSelectionListener(new AddElementListener(this));
                createdFieldsGroup = true;
            } else if (features.isAddKey()) {
                final MenuItem addItem = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                addItem.setText("Add Field/Value...");
                addItem.setEnabled(hasRoot);
                addItem.setAccelerator(SWT.MOD1 + 'K');
                addItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/textfield_add.png"));
                addItem.addSelectionListener(new AddFieldOrElementListener(this));
                createdFieldsGroup = true;
            } else if (features.isAddColumn()) {
                final MenuItem addItem = new ActionMenuItem(fieldsGroup.menu, SWT.PUSH);
                addItem.setText("Add Field (Column)...");
                addItem.setEnabled(hasRoot);
                addItem.setAccelerator(SWT.MOD1 + 'K');
                addItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/textfield_add.png"));
                addItem.addSelectionListener(new AddColumnListener(this));
                createdFieldsGroup = true;
            }
            if (features.isBinaryField()) {
                ActionMenuItem.create("Save to File...", fieldsGroup.menu, event -> saveBinaryToFile());
                ActionMenuItem.create("Load from File...", fieldsGroup.menu, event -> loadBinaryFromFile());
                createdFieldsGroup = true;
            }

            // A group without items stays visible but disabled.
            if (!createdFieldsGroup) {
                // disable empty dropdown
                fieldsGroup.menuItem.setEnabled(false);
            }

        }

        boolean createdDocumentGroup = false;
        // documents
        final MenuItemPair documentGroup = SwtUtils.createDropdownItem(
                menu,
                "Document",
                ImageCache.getImage("/t3/utils/fc/docsview/16x16/page_white.png"),
                groupCount++);

        if (features.isAddDoc()) {
            final MenuItem addItem = new ActionMenuItem(documentGroup.menu, SWT.PUSH);
            addItem.setText("Insert Document...");
            addItem.setAccelerator(SWT.MOD1 + 'D');
            addItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/page_white_add.png"));
            addItem.setEnabled(hasRoot);
            addItem.addSelectionListener(new InsertDocumentListener(this));
            createdDocumentGroup = true;
        }
        if (features.isDeleteDoc()) {
            final MenuItem deleteDocItem = new ActionMenuItem(documentGroup.menu, SWT.PUSH);
            deleteDocItem.setText("Remove Document...");
            deleteDocItem.setAccelerator(SWT.SHIFT + SWT.DEL);
            deleteDocItem.setEnabled(hasRoot);
            deleteDocItem.setImage(blankIcon);
            deleteDocItem.addSelectionListener(new DeleteDocumentListener(this));
            createdDocumentGroup = true;

        } else if (features.isRemoveMultiple()) {
            final MenuItem deleteDocItem = new ActionMenuItem(documentGroup.menu, SWT.PUSH);
            deleteDocItem.setText("Remove Selected Documents...");
            deleteDocItem.setAccelerator(SWT.DEL);
            deleteDocItem.setEnabled(hasRoot);
            deleteDocItem.setImage(blankIcon);
            deleteDocItem.addSelectionListener(new RemoveSelectedDocumentsListener(this));
            createdDocumentGroup = true;

        }

        if (features.isViewJson()) {
            final MenuItem viewItem = new ActionMenuItem(documentGroup.menu, SWT.PUSH);
            viewItem.setText("View Document (JSON)...");
            viewItem.setAccelerator(SWT.F3);
            viewItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
            viewItem.addSelectionListener(new ViewJsonListener(this));
            createdDocumentGroup = true;
        }

        if (features.isEditJson()) {
            final MenuItem editItem = new ActionMenuItem(documentGroup.menu, SWT.PUSH);
            editItem.setText("Edit Document (JSON)...");
            editItem.setAccelerator(SWT.MOD1 + 'J');
            editItem.setEnabled(hasRoot);
            editItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
            editItem.addSelectionListener(new EditJsonListener(this));
            createdDocumentGroup = true;
        }

        if (!createdDocumentGroup) {
            // disable empty dropdown
            documentGroup.menuItem.setEnabled(false);
        }

        // The dropdown groups were inserted at the front positions, so a single separator is
        // placed at index groupCount, right after them.
        if (groupCount > 0) {
            // a single separator to add between first group and existing menu
            new MenuItem(menu, SWT.SEPARATOR, groupCount);
            groupCount++;
        }
        {
            // copy
            boolean createdCopyGroup = false;
            final MenuItemPair group = SwtUtils.createDropdownItem(
                    menu,
                    "Copy",
                    copyIcon);

            if (features.isCopyValue()) {
                final MenuItem cvItem = new ActionMenuItem(group.menu, SWT.PUSH);
                cvItem.setText("Copy Value As Text");
                cvItem.setAccelerator(SWT.MOD1 + 'C');
                cvItem.setImage(copyIcon);
                cvItem.addSelectionListener(new SelectValueAsTextListener(this));

                final MenuItem ctItem = new ActionMenuItem(group.menu, SWT.PUSH);
                ctItem.setText("Copy Value");
                ctItem.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
                ctItem.setImage(blankIcon);
                ctItem.addSelectionListener(new SelectValueListener(this));

                final MenuItem cfItem = new ActionMenuItem(group.menu, SWT.PUSH);
                cfItem.setText("Copy Field");
                cfItem.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
                cfItem.setImage(blankIcon);
                cfItem.addSelectionListener(new SelectFieldListener(this));

                final MenuItem cfnItem = new ActionMenuItem(group.menu, SWT.PUSH);
                cfnItem.setText("Copy Field Name");
                cfnItem.setAccelerator(SWT.MOD1 + SWT.SHIFT + SWT.ALT + 'C');
                cfnItem.setImage(blankIcon);
                cfnItem.addSelectionListener(new SelectFieldNameListener(this));

                new ActionMenuItem(group.menu, SWT.SEPARATOR);

                final MenuItem cdItem = new ActionMenuItem(group.menu, SWT.PUSH);
                cdItem.setText("Copy Document");
                cdItem.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
                cdItem.setImage(blankIcon);
                cdItem.addSelectionListener(new CopyDocumentListener(this));
                createdCopyGroup = true;
            } else if (features.isCopyMultiple()) {
                final MenuItem cvItem = new ActionMenuItem(group.menu, SWT.PUSH);
                cvItem.setText("Copy Selected Items");
                cvItem.setAccelerator(SWT.MOD1 + 'C');
                cvItem.setImage(copyIcon);
                cvItem.addSelectionListener(new CopySelectedItemsListener(this));

                final MenuItem cdItem = new ActionMenuItem(group.menu, SWT.PUSH);
                cdItem.setText("Copy Selected Documents");
                cdItem.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
                cdItem.setImage(copyMultipleIcon);
                cdItem.addSelectionListener(new CopySelectedDocumentsListener(this));
                createdCopyGroup = true;
            }

            if (!createdCopyGroup) {
                // disable empty dropdown
                group.menuItem.setEnabled(false);
            }
        }

        if (features.isPasteDocument()) {
            final MenuItem menuItem = new ActionMenuItem(menu, SWT.PUSH);
            menuItem.setText("Paste Document(s)...");
            menuItem.setAccelerator(SWT.MOD1 + 'V');
            menuItem.setImage(pasteIcon);
            menuItem.addSelectionListener(new PasteDocumentsListener(this));

        }
        if (features.isExpand() || features.isCollapse() || features.isExpandRecursive()) {
            new MenuItem(menu, SWT.SEPARATOR);
        }
        if (features.isExpand()) {
            final MenuItem expandItem = new ActionMenuItem(menu, SWT.PUSH);
            expandItem.setText("Expand");
            expandItem.setAccelerator(SWT.ARROW_RIGHT);
            expandItem.setImage(blankIcon);
            expandItem.addSelectionListener(new EnableOptionListener(this));
        }
        if (features.isExpandRecursive()) {
            final MenuItem expandAllItem = new ActionMenuItem(menu, SWT.PUSH);
            expandAllItem.setText("Expand Recursively");
            expandAllItem.setAccelerator(SWT.ALT + SWT.ARROW_RIGHT);
            expandAllItem.setImage(blankIcon);
            expandAllItem.addSelectionListener(new EnableOptionAllListener(this));
        }
        if (features.isCollapse()) {
            final MenuItem collapseItem = new ActionMenuItem(menu, SWT.PUSH);
            collapseItem.setText("Collapse");
            collapseItem.setAccelerator(SWT.ARROW_LEFT);
            collapseItem.setImage(blankIcon);
            collapseItem.addSelectionListener(new DisableOptionListener(this));
        }
        if (features.isFollowId()) {
            new MenuItem(menu, SWT.SEPARATOR);

            final MenuItem followItem = new ActionMenuItem(menu, SWT.PUSH);
            followItem.setText("Follow Reference");
            followItem.setImage(blankIcon);
            followItem.addSelectionListener(new FollowReferenceListener(this));
        }

        if (features.isStepInto() || features.isStepIntoIndividually() || features.isStepOut() || features.findEmbeddedFieldFeature().isPresent()) {
            new MenuItem(menu, SWT.SEPARATOR);
        }

        if (features.isStepInto()) {
            final MenuItem stepItem = new ActionMenuItem(menu, SWT.PUSH);
            stepItem.setText("Step Into Column");
            stepItem.setAccelerator(SWT.CR);
            stepItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/table_select_column.png"));
            stepItem.addListener(SWT.Selection, event -> view.getTableView().insertOrRemoveValue(false));
            // Step Into is the default item of the menu.
            menu.setDefaultItem(stepItem);
        }

        if (features.isStepIntoIndividually()) {
            final MenuItem stepItem = new ActionMenuItem(menu, SWT.PUSH);
            stepItem.setText("Step Into Cell");
            stepItem.setAccelerator(SWT.CR | SWT.SHIFT);
            stepItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/table_select.png"));
            stepItem.addListener(SWT.Selection, event -> view.getTableView().insertOrRemoveValue(true));
        }

        if (features.findEmbeddedFieldFeature().isPresent()) {
            final MenuItem showChildFieldItem = new ActionMenuItem(menu, SWT.PUSH);
            switch ((DocsViewFeature) features.findEmbeddedFieldFeature().get()) {
                case COLLECTION_SHOW_EMBEDDED_FIELDS: {
                    showChildFieldItem.setText("Show Embedded Fields");
                    showChildFieldItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/toggle_expand.png"));
                    break;
                }
                case COLLECTION_HIDE_EMBEDDED_FIELDS: {
                    showChildFieldItem.setText("Hide Embedded Fields");
                    showChildFieldItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/toggle.png"));
                    break;
                }
                default:
                    break;
            }
            showChildFieldItem.setAccelerator(SWT.CTRL + SWT.CR);
            showChildFieldItem.addSelectionListener(new ToggleEmbeddedFieldsListener(this));

            final MenuItem showAllEmbeddedFieldsItem = new ActionMenuItem(menu, SWT.PUSH);
            showAllEmbeddedFieldsItem.setText("Show All Embedded Fields");
            showAllEmbeddedFieldsItem.setImage(blankIcon);
            showAllEmbeddedFieldsItem.addSelectionListener(new ShowAllEmbeddedFieldsListener(this));

            final MenuItem hideAllEmbeddedFieldsItem = new ActionMenuItem(menu, SWT.PUSH);
            hideAllEmbeddedFieldsItem.setText("Hide All Embedded Fields");
            hideAllEmbeddedFieldsItem.setImage(blankIcon);
            hideAllEmbeddedFieldsItem.addSelectionListener(new HideAllEmbeddedFieldsListener(this));

            final MenuItem defaultViewItem = new ActionMenuItem(menu, SWT.PUSH);
            defaultViewItem.setText("Restore Default View");
            defaultViewItem.setImage(blankIcon);
            defaultViewItem.addSelectionListener(new RestoreDefaultViewListener(this));
        }

        if (features.isStepOut()) {
            final MenuItem stepItem = new ActionMenuItem(menu, SWT.PUSH);
            stepItem.setText("Step Out");
            stepItem.setAccelerator(SWT.BS);
            stepItem.setImage(blankIcon);
            stepItem.addSelectionListener(new StepOutListener(this));
        }

        if (features.isFind()) {
            new MenuItem(menu, SWT.SEPARATOR);
            final MenuItem findItem = new ActionMenuItem(menu, SWT.PUSH);
            findItem.setText("Visual Query Builder");
            findItem.setAccelerator(SWT.MOD1 + 'B');
            findItem.setImage(findIcon);
            findItem.addSelectionListener(new VisualQueryBuilderListener(this));
        }

        new MenuItem(menu, SWT.SEPARATOR);

        {
            final MenuItem refreshItem = new ActionMenuItem(menu, SWT.PUSH);
            refreshItem.setText("Refresh View");
            refreshItem.setAccelerator(SWT.MOD1 + 'R');
            refreshItem.setImage(blankIcon);
            refreshItem.setEnabled(features.isRefresh());
            refreshItem.addSelectionListener(new RefreshListener(this));

            if (features.isRefreshDoc()) {
                final MenuItem refreshDocItem = new ActionMenuItem(menu, SWT.PUSH);
                refreshDocItem.setText("Refresh Document");
                refreshDocItem.setEnabled(hasRoot);
                refreshDocItem.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'R');
                refreshDocItem.setImage(blankIcon);
                refreshDocItem.addSelectionListener(new EditListener(this));

            }
        }

        if (features.isUpdateRemoveDialog()) {
            new MenuItem(menu, SWT.SEPARATOR);

            final MenuItem updateItem = new ActionMenuItem(menu, SWT.PUSH);
            updateItem.setText("Update Dialog...");
            updateItem.setEnabled(hasRoot);
            updateItem.setAccelerator(SWT.MOD1 + 'U');
            updateItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/update_tz.png"));
            updateItem.addSelectionListener(new UpdateDialogListener(this));

            final MenuItem removeItem = new ActionMenuItem(menu, SWT.PUSH);
            removeItem.setText("Remove Dialog...");
            removeItem.setEnabled(hasRoot);
            removeItem.setAccelerator(SWT.F8);
            removeItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/remove_tz.png"));
            removeItem.addSelectionListener(new RemoveDialogListener(this));
        }
    }

    /**
     * Closes this view by notifying its ancestors.
     */
    public void closeView() {
        notifyAncestors();
    }

    public void disableTableSorting() {
        TablePane table = view.getTableView();
        if (table != null) {
            table.setAlphabetical(false);
        }
    }

    public void enableTableSorting() {
        TablePane table = view.getTableView();
        if (table != null) {
            table.setAlphabetical(true);
        }
    }

    public void toggleEmbeddedFields() {
        TablePane table = view.getTableView();
        if (table != null) {
            table.toggleCurrentColumn();
        }
    }

    public void showAllEmbeddedFields() {
        TablePane table = view.getTableView();
        if (table != null) {
            table.showAsTable();
        }
    }

    public void hideAllEmbeddedFields() {
        TablePane table = view.getTableView();
        if (table != null) {
            table.showAsList();
        }
    }

    public void restoreDefaultTableView() {
        TablePane table = view.getTableView();
        if (table != null) {
            table.resetColumns();
        }
    }

    /**
     * Steps the table into the selected cell: into its column, or into the row's node alone.
     */
    public void stepInto(boolean individually) {
        view.getTableView().insertOrRemoveValue(individually);
    }

    public void stepOutOfColumn() {
        TablePane table = view.getTableView();
        if (table != null) {
            table.deleteRowsIfAny();
        }
    }

    public void resetTableColumns() {
        TablePane table = view.getTableView();
        if (table != null) {
            table.resetColumns();
        }
    }

    @Override
    public void onDocumentInserted(RootDocument newDoc, TreeViewer source) {
    }

    @Override
    public void onValueInserted(ObjectNode parent, TreeViewer source) {
    }

    @Override
    public void onNodesInserted(ArrayNode parent, TreeViewer source) {
    }

    @Override
    public void onDocumentRemoved(RootDocument doc, TreeViewer source) {
    }

    @Override
    public void onValueRemoved(ObjectNode parent, TreeViewer source) {
    }

    @Override
    public void onNodesRemoved(ArrayNode parent, TreeViewer source) {
    }

    /**
     * Stores a changed value of a field in the database.
     *
     * @param node the changed node
     * @param oldtype the new type
     * @param oldValue the new value
     */
    @Override
    public void onFieldTypeChanged(DocumentNode node, FieldType oldtype, Object oldValue) {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        if (docActions.updateFieldValue(connection, database, collection, this, node, oldtype, oldValue)) {
            showStatus("Setting value of '" + node.getPath() + "'");
        }
    }

    /**
     * Inserts a new field into an object.
     *
     * @param origin - container / element the new node will be added to
     * @param path - nodes from 'origin' to the parent of the new node
     * @param insertIndex - position the new node will be added to
     * @param newName - name of the new node
     * @param type - type of the new node
     * @param value - value of the new node
     * @param mode - the documents the change applies to
     */
    @Override
    public void onFieldUpdated(DocumentNode origin, List path, int insertIndex,
            String newName, FieldType type, Object value, DocumentScope mode) {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        // The new field is built as a detached node; the controller decides where it is inserted.
        DocumentNode newNode = new DocumentNode(newName, type, value);
        if (docActions.addNewValue(connection, database, collection, this, origin, path, insertIndex,
                newNode, mode, getDefaultFilter(),
                createOverwritePrompt(getShell()))) {
            showStatus("Adding new key and value");
        }
    }

    /**
     * Creates a prompt asking whether a parent key shall be overwritten.
     *
     * @param shell the shell to open the dialog
     * @return a function returning true if the user confirmed
     */
    public static Function<DocumentNode, Boolean> createOverwritePrompt(Shell shell) {
        return (parent) -> {
            String infoText = "Do you want to overwrite parent key\n'"
                    + parent.getPath() + "' of type " + parent.getType().toString()
                    + ":\n";
            // The parent's JSON is truncated to 50 characters, so large values do not blow up the
            // dialog.
            String additionalText = new DocumentConverter().getCodec().encode(parent, DumpOption.NONE).text;
            additionalText = TextUtils.truncateWithRemainder(additionalText, 50);
            infoText = infoText + additionalText + "\n?";
            int res = Dialogs.showButtons(shell, "Set Value", infoText, MessageDialog.QUESTION,
                    new String[]{"&Overwrite", "&Cancel"}, 0);
            // Only the first button, Overwrite, confirms; closing the dialog counts as cancel.
            return res == 0;
        };

    }

    /**
     * Stores the renaming of a field in the database.
     *
     * @param node documentNode for renaming
     * @param oldName old field name
     */
    @Override
    public void onFieldRenamed(DocumentNode node, String oldName) {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        if (this.docActions.renameField(connection, database, collection, this, node, oldName)) {
            showStatus("Renaming field '" + node.getPath() + "'");
        }
    }

    /**
     * Propagate selection change to status bar.
     */
    @Override
    public void selectionChanged() {

        if (busy) {
            return;
        }
        
        // The status label is overwritten on every call; a count of 0 still shows "0 ...
        // selected".
        int count = view.getSelectionCount();
        if (count == 0) {
            statusLabel.setText("");
        }
        String suffix;
        if (isTreeView()) {
            suffix = " item";
        } else {
            suffix = " document";
        }
        statusLabel.setText(count + TextUtils.pluralize(suffix, count) + " selected");
    }

    /**
     * Loads data from the result cache into the view and updates the controls
     * for navigating between pages.
     *
     * @param skip offset in result set
     * @param pageSize maximum number of documents to load
     * @return number of documents actually returned.
     */
    protected int loadPage(int skip, int pageSize) {
        // fill view and result from the query result list
        List documents = resultList.getRange(skip, pageSize);
        DocumentGroup documentGroup = DocumentGroup.create(getConnection(),
                getDatabase(), getLabel());
        // The group stays hidden while documents are set, so the view is updated in one step
        // instead of once per document.
        documentGroup.setVisible(false); // do update in bulk
        documentGroup.setDocuments(documents);

        // skip must be updated before numberDocuments, because numbering starts at skip + 1.
        this.skip = skip;
        numberDocuments(documentGroup);

        view.setDocuments(documentGroup);
        updatePageInfo(skip);

        // update toolbar buttons and textbox
        if (! SwtUtils.isNullOrDisposed(firstPageItem)) {
            firstPageItem.setEnabled(skip > 0);
        }
        if (!SwtUtils.isNullOrDisposed(previousPageItem)) {
            previousPageItem.setEnabled(skip > 0);
        }
        if (!SwtUtils.isNullOrDisposed(nextPageItem)) {
            nextPageItem.setEnabled(!isEOF());
        }

        if (!SwtUtils.isNullOrDisposed(readOnlyItem)) {
            readOnlyItem.setEnabled(true);
        }
        if (!SwtUtils.isNullOrDisposed(viewTypeCombo)) {
            viewTypeCombo.setEnabled(true);
        }

        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(true);
        StringBuilder msg = new StringBuilder();

        msg.append("Displaying ");
        msg.append(format.format(documents.size()));
        msg.append(TextUtils.pluralize(" document", documents.size()));
        statusLabel.setText(msg.toString());
        // Marks the label as showing result info, so resetBusyState does not blank it.
        hasResults = true;
        return documents.size();
    }

    /**
     * Numbers the documents of the group, starting after the current skip
     * value, and names them with their _id field. Added documents are not
     * numbered.
     *
     * @param documentGroup DocumentGroup containing documents to be numbered
     */
    protected void numberDocuments(DocumentGroup documentGroup) {
        if (documentGroup == null) {
            return;
        }

        int counter = this.skip;
        List docs = documentGroup.getDocuments();

        for (Iterator i = docs.iterator(); i.hasNext();) {
            RootDocument doc = (RootDocument) i.next();
            if (doc == null) {
                continue;
            }
            // Documents inserted on this page keep their "(added)" name and are not numbered.
            if (doc.isNew) {
                continue;
            }
            // Numbering starts after skip. Example: skip 20 names the first document "(21)". New
            // documents and null entries do not advance the counter.
            counter++;
            doc.setName("(" + counter + ") {"
                    + "_id : " + idFormatter.getNodeDisplay(doc.getIdElement()) + "}");
        }
    }

    /**
     * How many documents of the result are in the current document list?
     *
     * @return number of documents
     */
    protected int getPageDocumentCount() {
        DocumentGroup dl = getDocumentList();
        if (dl == null) {
            return 0;
        }
        int count = dl.size();
        // Documents inserted on this page sit in the same group but are not part of the result
        // set, so they are subtracted. Example: 12 nodes with 2 added gives 10.
        return count - addedDocuments.size();
    }

    /**
     * update display of the current range of documents
     */
    protected void updatePageInfo(int skip) {
        if (SwtUtils.isNullOrDisposed(pageInfoLabel)) {
            return;
        }
        int documentCount = getPageDocumentCount();

        StrBuilder text = new StrBuilder();
        text.append("Documents ");
        if (documentCount > 0) {
            // The range is 1-based for display. Example: skip 20 and 10 documents shows "Documents
            // 21 to 30".
            text.append(NumberFormat.getNumberInstance(Locale.US).format((skip + 1)));
            text.append(" to ");
            text.append(NumberFormat.getNumberInstance(Locale.US).format((skip + documentCount)));
        } else {
            // An empty page shows placeholders instead of a range like "21 to 20".
            text.append("-- to --");
        }
        // Added documents are reported separately because they do not count toward the result
        // range.
        if (addedDocuments.size() > 0) {
            text.append(" (+ ");
            text.append(NumberFormat.getNumberInstance(Locale.US).format(addedDocuments.size()));
            text.append(" added)");
        }
        pageInfoLabel.setText(text.toString());
        pageInfoLabel.getParent().layout(true, true);
    }

    /**
     * Shows the requested page. If there are documents added to this
     * collection view, the user is asked first; they are removed from the view
     * (but remain in the collection) when the user moves away.
     *
     * @param skip position to continue reading from (in result set, not in
     * collection!)
     * @param pageSize number of documents to load
     * @see #requestPage(int, int)
     */
    protected void navigateTo(int skip, int pageSize) {
        // Leaving the page drops the added documents from the view. Only the first button, OK,
        // continues; "Stay On Page" or closing the dialog aborts the navigation.
        if (addedDocuments.size() > 0) {
            int response = Dialogs.showButtons(getShell(), "Added Documents",
                    "You have manually added documents on this page. "
                    + "These documents have been written to your collection.\n\n"
                    + "Note that these newly added documents were not part of your current result set "
                    + "and will not be shown again here when you move away from the current page.",
                    MessageDialog.INFORMATION, new String[]{IDialogConstants.OK_LABEL, "Stay On Page"}, 0);
            if (response != 0) {
                return;
            }
            // forget about added documents
            addedDocuments.clear();
        }

        // Pages that are fully in the cache are shown at once; anything else is requested from the
        // backend.
        if (resultList.contains(skip, pageSize)) {
            loadPage(skip, pageSize);
            // A page served from the cache took no query time.
            elapsedLabel.setText("0s");
            view.focus();
        } else {
            requestPage(skip, pageSize);
        }
    }

    /**
     * Returns whether the pending result has more results.
     *
     * @return true if more results are pending.
     */
    protected boolean isCountPending() {
        // The pending result counts as unfinished only while the backend still has more results.
        return (pendingResult != null) && pendingResult.hasMoreResults();
    }

    /**
     * Returns the current index of the pending result.
     *
     * @return the current index or -1 if there are no more results.
     */
    protected int getPendingCount() {
        // -1 means that no query is open with more results.
        if (pendingResult != null && pendingResult.hasMoreResults()) {
            return pendingResult.getCurrentIndex();
        }
        return -1;
    }

    /**
     * Shows a query result, unless it belongs to another operation.
     *
     * @param result the query result
     * @param returnFirstPage true if the result is shown for the first time
     */
    @Override
    public void onResult(final QueryState result, final boolean returnFirstPage) {
        if (isDisposed()) {
            return;
        }
        // Results are only applied when they belong to the selection currently held by this view.
        // Results from a cancelled or replaced operation are dropped here.
        if (!result.matchesSelection(selection)) {
            Logger.debug("Discarding cancelled result for " + result);
            return;
        }

        applyResult(result, returnFirstPage);
    }

    /**
     * Applies a result and shows its page.
     *
     * @param result the resulting query
     * @param returnFirstPage if true, show the empty result message when there
     * is no result
     */
    private void applyResult(final QueryState result, final boolean returnFirstPage) {
        // remember the pending result
        pendingResult = result;
        // A new result replaces the page, so documents added to the old page are forgotten here.
        addedDocuments.clear();

        // A null result shows an empty first page; the "0 documents" text is only set for a
        // first-page request.
        if (result == null) {
            loadPage(0, pageSize);

            if (returnFirstPage) {
                statusLabel.setText("0 documents in result");
                hasResults = true;
            }
        } else {
            BaseQuery q = result.getQuery();
            if (q != null) {
                view.getTableView().setQueryFields(q.getFields());
            }

            resultList.addPages(result.getResult().getDocuments(), result.getStartIndex());
            // The page is shown from the offset given by the result's batch size, and pageSize
            // limits it.
            loadPage(result.getBatchSize(), pageSize);
            // Tasks that do not time their query leave the elapsed time empty.
            elapsedLabel.setText(Strings.nullToEmpty(result.getTimeoutString()));

            // Set focus automatically to docview (only if enabled)
            if (this.keepFocus) {
                view.focus();
            }
        }

    }

    @Override
    public void onResultReady(QueryState result) {
        ProgressCallback.super.onResultReady(result);

        // free resources early
        result.getResult().clear();

        if (isDisposed()) {
            return;
        }
        applyResult(result, true);
    }

    @Override
    public void onResultError(QueryState result, Throwable error) {
        // The query is closed on error before its page is shown, so its failed cursor is not read
        // again and the backend cursor is not kept open.
        result.closeQuery();
        ProgressCallback.super.onResultError(result, error);
    }

    /**
     * Closes the query of the pending result, if any.
     */
    protected void releaseResult() {
        if (pendingResult != null) {
            pendingResult.closeQuery();
        }
    }

    /**
     * Sets the duration.
     *
     * @param duration the duration
     */
    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    @Override
    public void onFieldAdded(DocumentNode newFieldNode) {
        if (isDisposed()) {
            return;
        }
        // The row of the parent is updated, because a new field has no row of its own yet.
        view.updateRow(newFieldNode.getParent(), FieldChangeEvent.NEW_VALUE_ADDED);
    }

    /**
     * Removes a field from its parent object in the view and selects a
     * neighbouring field.
     *
     * @param fieldNode the removed field
     */
    @Override
    public void onFieldRemoved(DocumentNode fieldNode) {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (isDisposed()) {
            return;
        }
        DocumentNode fieldParent = fieldNode.getParent();

        // Only fields of objects are handled here; the instanceof test also rejects a null parent.
        // Array elements are not removed through this path.
        if (fieldParent == null || !(fieldParent instanceof ObjectNode)) {
            return;
        }

        ObjectNode parent = (ObjectNode) fieldParent;
        DocumentNode nextNode;
        // The neighbour is chosen before removal, because after removeField the field can no
        // longer be located among its siblings.
        if (view.isTreeViewVisible()) {
            if (view.getTreeView().selectsNextOnRemove()) {
                nextNode = parent.getNextField(fieldNode);
            } else {
                nextNode = parent.getPreviousField(fieldNode);
            }
        } else {
            nextNode = parent.getPreviousField(fieldNode);
        }

        parent.removeField(fieldNode);
        // The row of the parent is updated, because the removed field no longer has a row.
        onFieldChanged(parent, FieldChangeEvent.FIELD_REMOVED);
        view.selectNode(nextNode);
    }

    /**
     * Updates the row of a node in the view.
     *
     * @param fieldNode the changed node
     * @param eventType the kind of change
     */
    @Override
    public void onFieldChanged(DocumentNode fieldNode, FieldChangeEvent eventType) {
        if (isDisposed()) {
            return;
        }
        view.updateRow(fieldNode, eventType);
    }

    /**
     * Reloads a document from the database.
     *
     * @param documentToRefresh document to be updated
     */
    @Override
    public void refreshDocument(RootDocument documentToRefresh) {
        if (isDisposed()) {
            return;
        }
        // The current projection is passed on, so the refreshed document has the same fields as
        // the rest of the page.
        OperationHandle newSelection = docActions.refreshDocument(connection, database, collection, documentToRefresh, pendingResult != null ? pendingResult.getProjection() : null, this);
        if (newSelection == null) {
            return;
        }
        setCurrentOperation(newSelection);
        startStatus("Refreshing document", true, false);
        dirty = true;
        refreshNeeded = true;
    }

    @Override
    public void asyncExecOnUiThread(Runnable runnable) {
        if (isDisposed()) {
            return;
        }
        // Display might already have been disposed while previous operation was executing.
        if (getDisplay().isDisposed()) {
            return;
        }
        // The display may be disposed while a background operation is still running; posting to it
        // would fail.
        getDisplay().asyncExec(runnable);
    }

    @Override
    public void showMessage(String title, String message) {
        if (isDisposed()) {
            return;
        }
        resetBusyState();
        if (!Strings.isNullOrEmpty(message)) {
            Dialogs.openInformation(getShell(), title, message);
        }
    }

    @Override
    public void showErrorWithRefresh(String title, String message, boolean doRefresh) {
        if (isDisposed()) {
            return;
        }
        resetBusyState();
        if (Strings.isNullOrEmpty(message)) {
            return;
        }

        if (doRefresh) {
            // With a refresh offer, the first button reloads the view and the second just closes.
            message += "\n\nWould you like to refresh your view?";

            int code = Dialogs.showButtons(getShell(), title, message, MessageDialog.INFORMATION,
                    new String[]{"Refresh View", IDialogConstants.CLOSE_LABEL}, 0);
            if (code == 0) {
                refresh();
            }
        } else {
            Dialogs.openInformation(getShell(), title, message);
        }
    }

    @Override
    public void showExceptionWithRefresh(String title, Throwable error) {
        if (isDisposed()) {
            return;
        }
        resetBusyState();

        if (error == null) {
            return;
        }

        // A missing title falls back to a generic one.
        if (Strings.isNullOrEmpty(title)) {
            title = "Operation Failed";
        }

        String message = ExceptionMessages.formatWithCause("", error);

        int code = MessageBoxDialog.openMessageBox(getShell(), title, message,
                MessageBoxDialog.builder().withType(MessageType.ERROR).withButtons("Refresh View", IDialogConstants.CLOSE_LABEL).withToggle(false));
        // Button 0 is "Refresh View".
        if (code == 0) {
            refresh();
        }
    }

    /**
     * resets any state that shows the Busy state in this DocsView.
     */
    @Override
    public void resetBusyState() {
        if (isDisposed()) {
            return;
        }

        updateNavigationState(true);

        if (delayedStatusThread != null) {
            delayedStatusThread.interrupt();
        }
        // Bumping the generation makes any presenter still queued with the old number a no-op,
        // even if the interrupt came too late.
        statusGeneration++;

        // Once a page has been loaded, hasResults is true and the "Displaying n documents" text
        // survives the reset.
        if (!hasResults) {
            statusLabel.setText("");
        }

        if (progressBar != null) {
            progressBar.dispose();
            progressBar = null;
        }
        // A width hint of 0 together with hiding collapses the progress area, so the status label
        // can take the space.
        GridData gridData = (GridData) progressHolder.getLayoutData();
        gridData.widthHint = 0;
        progressHolder.setLayoutData(gridData);
        progressHolder.setVisible(false);

        cancelToolBar.setVisible(false);

        statusComposite.layout(true);

        // Clearing these flags and the current operation lets the next action pass the busy
        // checks. setCurrentOperation(null) also saves the query for getOperationStats.
        dirty = false;
        refreshNeeded = false;
        busy = false;
        activeOperation = null;
        setCurrentOperation(null);
    }

    /**
     * Returns the selection currently being worked on.
     *
     * @return the current selection or null, if no selection currently being
     * executed
     */
    @Override
    public OperationHandle getCurrentOperation() {
        return selection;
    }

    /**
     * Sets the current selection. Set this to null when the selection is
     * complete (failure, cancellation, success)
     *
     * @param op the current selection. NULL to discard the current selection.
     */
    @Override
    public void setCurrentOperation(OperationHandle op) {
        // keep the query so that it is still available after the operation is done
        if (op == null && selection != null) {
            lastOperationStats = selection.getQuery();
        }
        selection = op;
    }

    /**
     * Retrieves the query of the current operation, or of the last one if
     * there is no current operation.
     *
     * @return the query or null, if nothing was recorded yet.
     */
    public BaseQuery getOperationStats() {
        return selection != null ? selection.getQuery() : lastOperationStats;
    }

    /**
     * Checks if the given operation is the current operation.
     *
     * @param op the operation to check
     * @return true if both are equal, else false
     */
    @Override
    public boolean isCurrentOperation(OperationHandle op) {
        // op must not be null; the comparison is called on op, not on the field, so a null current
        // selection simply yields false.
        return op.equals(selection);
    }

    /**
     * Shows an exception with stack trace
     *
     * @param title a title for the dialog
     * @param message a message to add before the stacktrace
     * @param error the throwable that contains the stacktrace. Added last below
     * the message.
     */
    @Override
    public void showErrorDialog(String title, String message, Throwable error) {
        if (isDisposed()) {
            return;
        }
        Dialogs.showErrorWithException(getShell(), title, message, error);
    }

    /**
     * Shows an information dialog.
     *
     * @param title a title for the dialog
     * @param message the message to show
     */
    @Override
    public void showInfo(String title, String message) {
        if (isDisposed()) {
            return;
        }
        Dialogs.openInformation(getShell(), title, message);
    }

    /**
     * Shows the count and offers to copy it to the clipboard.
     *
     * @param count the document count to show
     */
    @Override
    public void showDocumentCount(long count) {
        if (isDisposed()) {
            return;
        }
        String title = "Document Count";
        String message = NumberFormat.getNumberInstance(Locale.US).format(count) + " "
                + TextUtils.pluralizeCount("document", count)
                + " found matching your search criteria";

        String[] actions = new String[]{"&OK", "&Copy Value To Clipboard"};
        int answer = Dialogs.showButtons(getShell(), "Document Count", message, MessageDialog.INFORMATION, actions, 0);
        // Index 1 is the "Copy Value To Clipboard" button. The count is copied as a plain number
        // without grouping.
        if (answer == 1) {
            try {
                TextTransfer textTransfer = TextTransfer.getInstance();
                Clipboard clipboard = new Clipboard(getDisplay());
                clipboard.setContents(new Object[]{Long.toString(count)},
                        new Transfer[]{textTransfer});
                clipboard.dispose();
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }

    /**
     * Shows an update error and restores the original value of the node.
     *
     * @param node - document node with updated value
     * @param currentValue - original value
     * @param error - the error
     */
    @Override
    public void onValueUpdateError(DocumentNode node, Object currentValue, Throwable error) {
        if (isDisposed()) {
            return;
        }
        Dialogs.showErrorWithException(getShell(), "Update error",
                "Couldn't store value in field '" + node.getPath() + "'", error);

        // The node gets its previous value back, so the view matches the database again after a
        // failed update.
        node.setValue(currentValue);
        view.updateNode(node);
        resetBusyState();
    }

    /**
     * @param node - document node with updated name
     * @param currentName - original field name
     * @param error - the error
     */
    @Override
    public void onRenameError(DocumentNode node, String currentName, Throwable error) {
        if (isDisposed()) {
            return;
        }
        Dialogs.showErrorWithException(getShell(), "Rename error",
                "Couldn't rename field to '" + node.getPath() + "'", error);

        // The node gets its previous name back after a failed rename.
        node.setName(currentName);
        view.updateNode(node);
    }

    /**
     * Replaces a document in the result cache and the view.
     *
     * @param oldDoc Document to be replaced
     * @param newDoc New document
     */
    @Override
    public void onDocumentReplaced(RootDocument oldDoc, RootDocument newDoc) {
        if (isDisposed()) {
            return;
        }
        // The replacement keeps the old display name, such as "(21) {_id : ...}", so the numbering
        // stays in place.
        newDoc.setName(oldDoc.getName());

        // Both the cache and the view are updated, so navigating back to the page shows the new
        // version.
        resultList.replaceDocument(oldDoc, newDoc);

        view.replaceDocument(oldDoc, newDoc);
    }

    @Override
    public void onDocumentAdded(RootDocument newDocument) {
        if (isDisposed()) {
            return;
        }
        view.refreshDocument(newDocument);
        updatePageInfo(skip);
    }

    /**
     * Returns the document source list.
     *
     * @return the documents
     */
    @Override
    public DocumentGroup getDocumentList() {
        if (view == null) {
            return null;
        }
        return view.getDocuments();
    }

    @Override
    public SyncTarget getSortHelper() {
        return null;
    }

    /**
     * Reloads the view from the database.
     */
    @Override
    public void refresh() {
        if (isDisposed()) {
            return;
        }
        // Refresh reloads the current page with the current size and offset through the subclass
        // hook.
        onPageRefresh(pageSize, skip);
    }

    /**
     * Opens the dialog to insert a new document.
     */
    @Override
    public void collapseAll() {
        if (checkReadOnly("adding a new document")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        final InsertDocumentDialog dialog = new InsertDocumentDialog(getShell(), this);
        dialog.setAcceptHandler((Consumer<String>) text -> {
            try {
                if (docActions.insertFromJson(connection, database, collection, text, (BiConsumer<Throwable, RootDocument>) (ex, newDoc) -> {
                    if (isDisposed()) {
                        return;
                    }
                    // The insert callback may run off the UI thread, so the UI work is posted to
                    // the display.
                    asyncExecOnUiThread(() -> {
                        if (ex == null) {
                            // isNew keeps the document out of numbering and lets deletion remove
                            // it from addedDocuments instead of the result cache.
                            newDoc.isNew = true;

                            // show ID of new document in label
                            DocumentNode idField = newDoc.getIdElement();
                            String objectIdLabel = "{_id" + " : "
                                    + idFormatter.getNodeDisplay(idField) + "}";
                            newDoc.setName("(added) " + objectIdLabel);

                            // add new document to current tree/table, but not to current result list
                            getDocumentList().addDocument(newDoc);
                            onDocumentAdded(newDoc);

                            // remember document for later removal when we page away
                            addedDocuments.add(newDoc);

                            updatePageInfo(skip);

                            dialog.updateState(text, "Added document " + objectIdLabel);
                            view.selectNode(newDoc);
                        } else {
                            dialog.updateState(null, "Failed to insert document");
                            showError("Failed to insert document", ex);
                        }
                        resetBusyState();
                    });
                })) {
                    showStatus("Adding document");
                }
            } catch (JsonParseException ex) {
                // The parse error is reported inside the accept handler, so the dialog stays
                // usable for correcting the text.
                Dialogs.openInformation(getShell(), "JSON Parse Error",
                        ex.getMessage() + " at line " + ex.getLine() + ", col " + ex.getColumn());
            }
        });
        dialog.open();
    }

    /**
     * Refreshes the current document.
     */
    @Override
    public void beginEdit() {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        DocumentNode currentNode = view.getSelectedDocumentNode();
        if (currentNode == null) {
            return;
        }

        refreshDocument(currentNode.getRoot());
    }

    /**
     * Deletes the current document.
     */
    @Override
    public void deleteCurrentDocument() {
        if (checkReadOnly("document deletion")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        final DocumentNode currentNode = view.getSelectedDocumentNode();
        if (currentNode == null) {
            return;
        }

        final RootDocument currentDocument = currentNode.getRoot();
        if (DocumentsViewBase.deleteDocument(connection, database, collection, this, currentDocument, docActions, idFormatter, getShell(),
                (Consumer<Throwable>) ex -> {
                    if (isDisposed()) {
                        return;
                    }
                    asyncExecOnUiThread(() -> {
                        if (ex == null) {
                            // New documents exist only in addedDocuments, so removing them does
                            // not touch the result cache or the pending cursor.
                            if (currentDocument.isNew) {
                                addedDocuments.remove(currentDocument);
                            } else {
                                // remove this document from the result list
                                resultList.removeDocument(currentDocument);
                                if (pendingResult != null) {
                                    // One document less in the result means the pending cursor
                                    // position moves back by one, so the next fetch does not skip
                                    // a document.
                                    pendingResult.decrementIndex();
                                }
                            }

                            DocumentGroup dl = view.getDocuments();
                            if (dl != null) {
                                dl.removeDocument(currentDocument);
                                // The remaining documents are renumbered, so the numbering stays
                                // contiguous after the removal.
                                numberDocuments(dl);
                            }

                            // Passing null only reuses onDocumentAdded to refresh the view and the
                            // page range label; no document is added.
                            onDocumentAdded((RootDocument) null);
                        } else {
                            showError("Failed to delete document", ex);
                        }
                        resetBusyState();
                    });
                })) {
            showStatus("Deleting document");
        }
    }

    /**
     * remove a document from the database
     *
     * @param connection the current connection
     * @param database the current database
     * @param collection the current collection
     * @param callback the documents view calling this command
     * @param currentDocument the document to be deleted
     * @param docActions the UI action controller
     * @param idFormatter ID field methods
     * @param shell the shell to open the dialog
     * @param deletionCallback used to call an UI update function when the
     * document has been deleted, also used on error
     * @return true, if the document was scheduled to delete, false, if deletion
     * was cancelled
     */
    public static boolean deleteDocument(MongoConnection connection, String database, String collection,
            ProgressCallback callback, RootDocument currentDocument,
            DocsViewController docActions, ValueAdapter idFormatter, Shell shell,
            Consumer deletionCallback) {
        // A null id means the _id field was left out of the projection, so the document cannot be
        // addressed for deletion.
        Object id = currentDocument.getIdValueAs(idFormatter);
        if (id == null) {
            callback.showError("Failed to delete document",
                    new Exception("_id field is currently excluded."));
            return false;
        }

        // Only the first button, "Delete Document", proceeds; closing the dialog counts as cancel.
        if (Dialogs.showButtons(shell, "Delete document",
                "Delete document with _id '" + idFormatter.formatQuoted(id) + "' ?",
                MessageDialog.QUESTION, new String[]{"&Delete Document", "&Cancel"}, 0) != 0) {
            return false;
        }

        // Schedule the delete operation
        if (!docActions.deleteDocument(connection, database, collection, currentDocument, deletionCallback)) {
            callback.showError("Failed to delete document", new Exception("_id field is currently excluded."));
            return false;
        }
        return true;
    }

    /**
     * Opens a dialog to edit the value of the current node.
     */
    @Override
    public void redoEdit() {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        DocumentNode node = view.getSelectedNode();
        if (node == null) {
            return;
        }

        if (editValueWithDialog(connection, database, collection, this, node, getDefaultFilter(), getShell(), docActions, idFormatter, docActions.getEditorFactory())) {
            showStatus("Editing value of '" + node.getPath() + "'");
        }
    }

    /**
     * Follows the reference of the selected node; for an ObjectId the target
     * database and collection are asked for first.
     */
    public void editObjectId() {
        DocumentNode node = view.getSelectedNode();
        if (node == null) {
            return;
        }

        if (node.getType() == FieldType.OBJECT_ID) {
            if (lastDatabase.isEmpty()) {
                lastDatabase = database;
            }
            if (lastCollection.isEmpty()) {
                lastCollection = collection;
            }
            FollowReferenceDialog dialog = new FollowReferenceDialog(getShell(), connection,
                    idFormatter.getCodec().format(node.getValue()).text,
                    lastDatabase, lastCollection);
            if (dialog.open() != Window.OK) {
                return;
            }
            lastDatabase = dialog.getDatabase();
            lastCollection = dialog.getCollection();
        }

        openReference(node);
    }

    /**
     * opens the document a DBRef or ObjectId node refers to
     *
     * @param node the node that represents the reference
     */
    protected void openReference(DocumentNode node) {
        Object id;
        String db;
        String col;
        if (node.getType() == FieldType.DBREF) {
            MutableTriple triple = AppWindow.getInstance().app.getDbRefParts(node);
            id = triple.first;
            db = (String) triple.second;
            col = (String) triple.third;
            if ((db == null) || db.trim().isEmpty()) {
                db = database;
            }
        } else {
            id = node.getValue();
            db = lastDatabase;
            col = lastCollection;
        }
        AppWindow.getInstance().followReference(connection, id, db, col);
    }

    /**
     * Returns the default filter, used for the view
     *
     * @return the default filter, default implementation returns an empty
     * string
     */
    public String getDefaultFilter() {
        return "";
    }

    /**
     * @return the initial filter for finds
     */
    protected String getFilterText() {
        return getDefaultFilter();
    }

    protected void handleException(Exception ex) {
        Dialogs.showException(getShell(), "Error", ex);
    }

    /**
     * Opens the update dialog for the selected documents and fields.
     *
     * @param useSearchQuery true to use the search query as scope.
     */
    public void updateDocuments(boolean useSearchQuery) {
        if (checkReadOnly("document modification")) {
            return;
        }
        List selectedDocuments = view.getSelectedValues();

        String queryText;

        // More than one selected document gives an $in query on their ids. Example: two documents
        // give "{ _id: { $in: [a,b] } }".
        if (selectedDocuments.size() > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("{ _id: { $in: [");
            for (int i = 0; i < selectedDocuments.size(); i++) {
                builder.append(docActions.serializeNode(((RootDocument) selectedDocuments.get(i)).getIdElement(), DumpOption.FIELD_VALUE_ONLY));
                if (i < selectedDocuments.size() - 1) {
                    builder.append(',');
                }
            }
            builder.append("] } }");
            queryText = builder.toString();
        } else if (selectedDocuments.size() == 1) {
            // A single document gives an equality query on its _id; no selection leaves the query
            // empty.
            queryText = "{ _id: " + docActions.serializeNode(((RootDocument) selectedDocuments.get(0)).getIdElement(), DumpOption.FIELD_VALUE_ONLY) + " }";
        } else {
            queryText = "";
        }

        UpdateDocumentsDialog d = new UpdateDocumentsDialog(getShell(), this);
        d.setCollectionQueryJson(getFilterText());
        d.setSelectedJson(queryText);
        // The dialog starts in search-query mode when asked to, otherwise in selection mode if a
        // selection query exists.
        if (useSearchQuery) {
            d.setQueryScope(OperationScope.SEARCH_QUERY);
        } else if (!queryText.isEmpty()) {
            d.setQueryScope(OperationScope.SELECTION);
        }
        StringBuilder builder = new StringBuilder();
        List fieldDocumentNodes = view.getSelectedFields();
        int validFieldDocumentNodes = 0;
        if (fieldDocumentNodes.size() == 0) {
            d.setUpdateJson("{ $set: {} }");
        } else {
            builder.append("{ $set: {");
            boolean firstField = true;
            for (Iterator iterator = fieldDocumentNodes.iterator(); iterator.hasNext();) {
                DocumentNode documentNode = (DocumentNode) iterator.next();
                // Whole documents and root-path nodes are skipped, so only real fields go into the
                // $set.
                if ((documentNode instanceof RootDocument) || documentNode.isAtRootPath()) {
                    continue;
                }
                if (!firstField) {
                    builder.append(",");
                }
                builder.append(docActions.serializeNode(documentNode, DumpOption.FIELD_WITH_FULL_PATHNAME));
                firstField = false;
                validFieldDocumentNodes++;
            }
            builder.append(" } }");
        }

        // if we have no selected fields: build an update query for the selected field
        if ((validFieldDocumentNodes == 0)) {
            DocumentNode selectedNode = view.getSelectedNode();
            if ((selectedNode != null) && !(selectedNode instanceof RootDocument) && !selectedNode.isAtRootPath()) {
                builder = new StringBuilder();
                builder.append("{ $set: { ");
                builder.append(docActions.serializeNode(selectedNode, DumpOption.FIELD_WITH_FULL_PATHNAME));
                builder.append(" } }");
            }
        }

        d.setUpdateJson(builder.toString());
        if (d.open() != Window.OK) {
            return;
        }
        if (TextUtils.isBlank(d.getUpdateJson())) {
            Dialogs.openInformation(getShell(), "Update Documents", "No update details were specified.");
            return;
        }
        UpdateDocumentsCallback callback = new UpdateDocumentsCallback(this);
        try {
            // An empty query would hit every document in the collection, so it needs an explicit
            // confirmation.
            if (TextUtils.isBlank(d.getQueryJson()) && !Dialogs.confirmWithLabel(getShell(), "Update Documents",
                    "You have specified an empty update query. This will update all documents in your collection!",
                    "Update all documents")) {
                return;
            }
            docActions.updateDocuments(connection, database, collection, d.getQueryJson(), d.getUpdateJson(),
                    d.isUpsert(), d.isMulti(), this, callback, (BiConsumer<String, Throwable>) (title, error) -> {
                        if (isDisposed()) {
                            return;
                        }
                        resetBusyState();
                        refresh();
                        Dialogs.showErrorWithException(getShell(),
                                "Update Documents", title, error);
                    });
        } catch (JsonParseException ex) {
            Dialogs.openInformation(getShell(), "Parse Error",
                    "Invalid update JSON: " + ex.getMessage() + " at line " + ex.getLine()
                    + ", col " + ex.getColumn());
            return;
        }
        startStatus("Updating documents", true, false);
        // dirty is cleared after startStatus. The operation is not marked for cancellation when
        // the view closes.
        dirty = false;
    }

    /**
     * Opens the remove dialog for the selected documents and fields.
     *
     * @param useSearchQuery true to use the search query as scope.
     */
    @Override
    public void openRemoveDialog(boolean useSearchQuery) {
        if (checkReadOnly("document removal")) {
            return;
        }
        List selectedDocuments = view.getSelectedValues();

        String queryText;

        if (selectedDocuments.size() > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("{ _id: { $in: [");
            for (int i = 0; i < selectedDocuments.size(); i++) {
                builder.append(docActions.serializeNode(((RootDocument) selectedDocuments.get(i)).getIdElement(), DumpOption.FIELD_VALUE_ONLY));
                if (i < selectedDocuments.size() - 1) {
                    builder.append(',');
                }
            }
            builder.append("] } }");
            queryText = builder.toString();
        } else if (selectedDocuments.size() == 1) {
            List fields = view.getSelectedFields();
            if (fields.size() == 0) {
                queryText = "";
            } else {
                int validPathNodes = 0;
                StringBuilder builder = new StringBuilder();
                builder.append("{ ");
                boolean firstField = true;
                boolean rootFieldIsSelected = false;
                for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
                    DocumentNode fieldDN = (DocumentNode) iterator.next();
                    // A selected document contributes its _id, so the remove query matches that
                    // document.
                    if (fieldDN instanceof RootDocument) {
                        fieldDN = ((RootDocument) fieldDN).getIdElement();
                    }
                    // The id element is null when _id is excluded by the projection; such a
                    // selection adds nothing to the query.
                    if (fieldDN == null) {
                        // id field could be excluded
                        continue;
                    }
                    if (fieldDN.isAtRootPath()) {
                        // Only the first root-path field goes into the query; further ones are
                        // skipped.
                        if (rootFieldIsSelected) {
                            continue;
                        }
                        rootFieldIsSelected = true;
                    }
                    if (!firstField) {
                        builder.append(",");
                    }
                    builder.append(docActions.serializeNode(fieldDN, DumpOption.FIELD_WITH_FULL_PATHNAME));
                    firstField = false;
                    validPathNodes++;
                }
                builder.append(" }");

                // if we have no selected fields: build a query for the selected field
                if ((validPathNodes == 0)) {
                    DocumentNode selectedNode = view.getSelectedNode();
                    if ((selectedNode != null) && !(selectedNode instanceof RootDocument)) {
                        builder = new StringBuilder();
                        builder.append("{ ");
                        builder.append(docActions.serializeNode(selectedNode, DumpOption.FIELD_WITH_FULL_PATHNAME));
                        builder.append(" }");
                    }
                }

                queryText = builder.toString();
            }
        } else {
            queryText = "";
        }

        RemoveDocumentsDialog r = new RemoveDocumentsDialog(getShell(), this);
        r.setSearchQuery(getFilterText());
        r.setSelectionQuery(queryText);
        if (useSearchQuery) {
            r.setScope(QueryScope.SEARCH_QUERY);
        } else if (!queryText.isEmpty()) {
            r.setScope(QueryScope.SELECTION);
        }
        if (r.open() != Window.OK) {
            return;
        }

        Function<String, Void> succeededCallback = message -> {
            if (isDisposed()) {
                return null;
            }
            resetBusyState();
            refresh();
            Dialogs.openInformation(getShell(), "Remove Documents", message);
            return null;
        };
        BiConsumer<String, Throwable> failedCallback = (title, error) -> {
            if (isDisposed()) {
                return;
            }
            resetBusyState();
            refresh();
            Dialogs.showErrorWithException(getShell(), "Remove Documents", title, error);
        };

        // schedule query
        try {
            // An empty remove query would delete every document, so it needs an explicit
            // confirmation.
            if (TextUtils.isBlank(r.getQuery()) && !Dialogs.confirmWithLabel(getShell(), "Remove Documents",
                    "You have specified an empty remove query. This will remove all documents in your collection!",
                    "Remove all documents")) {
                return;
            }
            docActions.removeDocuments(connection, database, collection, r.getQuery(), this, succeededCallback, failedCallback);
        } catch (JsonParseException ex) {
            Dialogs.openInformation(getShell(), "Parse Error",
                    "Invalid remove JSON: " + ex.getMessage() + " at line " + ex.getLine()
                    + ", col " + ex.getColumn());
            return;
        }
        startStatus("Removing documents", true, false);
        // dirty is cleared after startStatus, as for updates.
        dirty = false;
    }

    /**
     * Opens a dialog to rename the selected field.
     */
    public void openRenameFieldDialog() {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        DocumentNode node = view.getSelectedNode();
        if (node == null) {
            return;
        }

        if (DocumentsViewBase.renameFieldWithDialog(connection, database, collection,
                this, node, getDefaultFilter(), getShell(), docActions, idFormatter, docActions.getEditorFactory())) {
            showStatus("Renaming field '" + node.getPath() + "'");
        }
    }

    public static boolean renameFieldWithDialog(MongoConnection connection,
            String database, String collection, ProgressCallback callback, DocumentNode node,
            String filter, Shell shell, DocsViewController docActions,
            ValueAdapter idFormatter, EditorFactory editorFactory) {
        if (docActions.isReadOnly()) {
            Dialogs.showError(shell, "Read-Only Lock",
                    "This action is not allowed, Read-only lock has been enabled.");
            return false;
        }
        // node represents a field
        final String titleText = "Rename Field";
        DocumentNode parent = node.getParent();
        if ((parent == null) || !(parent instanceof ObjectNode)) {
            Dialogs.showError(shell, titleText, "Field has no Object parent");
            return false;
        }

        if (parent.resolveWith(idFormatter) == null) {
            Dialogs.showError(shell, titleText, "_id field is currently excluded.");
            return false;
        }

        // Here isDocument is true when the node has a container, and scope choices are offered
        // only when it is false.
        boolean isDocument = node.getContainer() != null;
        RenameFieldDialog dialog = new RenameFieldDialog(shell, idFormatter, editorFactory);

        if (dialog.openRename((ObjectNode) parent, node.getName(),
                node.getValue(), node.getType(),
                !isDocument && !Strings.isNullOrEmpty(filter),
                !isDocument) != Window.OK) {
            return false;
        }
        // The dialog holds the new name; the node still carries the old one until the rename
        // completes.
        String newFieldName = dialog.getFieldName(); // node.getName() is still the old field name
        DocumentScope scope = dialog.getScope();

        String warningText = null;
        // Renaming in one document checks the siblings for a name clash. Renaming in several
        // documents always warns, because clashes there cannot be checked locally.
        if (scope == DocumentScope.CURRENT_DOCUMENT) { // single doc edit
            Collection siblingFields = node.getSiblings();

            for (Iterator it = siblingFields.iterator(); it.hasNext();) {
                DocumentNode field = (DocumentNode) it.next();
                if (field.getName().equals(newFieldName)) {
                    warningText = String.format(
                            "Warning: A field with name '%s' already exists. "
                            + "Do you want to overwrite it with the content of "
                            + "field '%s'?", newFieldName, node.getName());
                }
            }
        } else {
            warningText = String.format(
                    "Warning: You are overwriting multiple documents. "
                    + "If a field with name '%s' already exists "
                    + "in any of the documents, it will be automatically "
                    + "overwritten with the content of field '%s'.",
                    newFieldName, node.getName());
        }
        if (warningText != null
                && !Dialogs.confirmOrCancel(shell, "Warning", warningText, IDialogConstants.OK_LABEL)) {
            return false;
        }
        // After a confirmed warning the user is told to refresh, because an overwritten field is
        // not updated in the view.
        if (warningText != null) {
            Dialogs.openInformation(shell, "Refresh View", "Please refresh the view to see the change.");
        }

        return docActions.renameField(connection, database, collection, callback,
                node, filter, newFieldName, scope);
    }

    /**
     * @param connection the Connection which owns the document
     * @param database the database holding the collection of the document
     * @param collection the collection holding the document
     * @param callback the documents view calling this command
     * @param documentToAddTo the document to add the field to
     * @param defaultFilter default filter
     * @param shell the shell to open dialogs
     * @param docActions document action controller
     * @param idFormatter ID field methods
     * @param editorFactory editors for the individual fields
     * @return the name of the added field, or null if cancelled
     */
    public static String addFieldWithDialog(MongoConnection connection, String database, String collection,
            ProgressCallback callback, ObjectNode documentToAddTo, String defaultFilter,
            Shell shell, DocsViewController docActions, ValueAdapter idFormatter, EditorFactory editorFactory) {
        AddFieldDialog dialog = new AddFieldDialog(shell, idFormatter, editorFactory);
        // A node without a container is a document, and only then are the scope options and filter
        // scope offered.
        boolean isDocument = documentToAddTo.getContainer() == null;
        if (dialog.openForField(documentToAddTo, isDocument && !Strings.isNullOrEmpty(defaultFilter),
                isDocument) != Window.OK) {
            return null;
        }
        return docActions.addField(connection, database, collection, callback, documentToAddTo, defaultFilter, dialog.getFieldType(),
                dialog.getFieldName(), dialog.getValue(), dialog.getScope());
    }

    /**
     * Adds a field to the selected object, or an element to the selected
     * array.
     */
    public void addField() {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        DocumentNode node = view.getSelectedNode();
        if (node == null) {
            return;
        }

        if (!(node instanceof ObjectNode) && !(node instanceof ArrayNode)) {
            // select parent if possible
            node = node.getParent();
        }

        if (node instanceof ObjectNode) {
            String newName = addFieldWithDialog(connection, database, collection, this,
                    (ObjectNode) node, getDefaultFilter(), getShell(), docActions,
                    idFormatter, docActions.getEditorFactory());
            if (newName != null) {
                showStatus("Adding field '" + newName + "'");
            }
        } else if (node instanceof ArrayNode
                && addElementWithDialog(connection, database, collection, this,
                        (ArrayNode) node, getShell(), docActions, idFormatter, docActions.getEditorFactory())) {
            showStatus("Adding element to '" + node.getPath() + "'");
        }
    }

    /**
     * Adds an element to the array selected in the table view.
     */
    public void addElement() {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        TablePane tpane = view.getTableView();
        // Without a selected array in the table there is nothing to add to.
        if (tpane.getSelectedDocumentBinding() == null) {
            return;
        }
        ArrayNode array = tpane.getSelectedDocumentBinding();
        if (array == null) {
            return;
        }
        if (addElementWithDialog(connection, database, collection, this, array,
                getShell(), docActions, idFormatter, docActions.getEditorFactory())) {
            showStatus("Adding element to '" + array.getPath() + "'");
        }
    }

    /**
     * @param connection the Connection which owns the document
     * @param database the database holding the collection of the document
     * @param collection the collection holding the document
     * @param callback the documents view calling this command
     * @param array the array to add the element to
     * @param shell the current shell
     * @param docActions document action controller
     * @param idFormatter ID field methods
     * @param editorFactory editors for the individual fields
     * @return true if the element is being added
     */
    public static boolean addElementWithDialog(MongoConnection connection, String database, String collection,
            ProgressCallback callback, ArrayNode array, Shell shell, DocsViewController docActions,
            ValueAdapter idFormatter, EditorFactory editorFactory) {
        if (docActions.isReadOnly()) {
            Dialogs.showError(shell, "Read-Only Lock", "This action is not allowed, "
                    + "Read-only lock has been enabled.");
            return false;
        }
        String howText = "Failed to add element";
        // An element can only be added when the owning document's _id is loaded.
        if (array.getRootValue() == null) {
            callback.showError("Failed to add element", new Exception("_id field is currently excluded."));
            return false;
        }

        List elements = array.getElements();
        FieldType type = FieldType.STRING;
        // The new element defaults to the type of the last element, or to STRING for an empty
        // array.
        if (elements.size() > 0) {
            // keep type of previous element
            type = ((DocumentNode) elements.get(elements.size() - 1)).getType();
        }

        AddElementDialog d = new AddElementDialog(shell, idFormatter, editorFactory, type);
        if (d.openWithValue(array.getPath()) != Window.OK) {
            return false;
        }
        return docActions.addArrayElement(connection, database, collection, callback,
                array, d.getFieldType(), d.getValue());
    }

    /**
     * Removes the selected document, array element or field.
     */
    public void removeNode() {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        DocumentNode node = view.getSelectedNode();
        if (node == null) {
            return;
        }

        // A selected document is removed through the document deletion path.
        if (node instanceof RootDocument) {
            deleteCurrentDocument();
            return;
        }
        if (node.isArrayChild()) {
            DocumentNode parent = node.getParent();
            if (parent == null || !(parent instanceof ArrayNode)) {
                return;
            }

            ArrayNode array = (ArrayNode) parent;
            boolean success;
            // Middle elements are removed by name. The first and last elements use the dedicated
            // edge removal, with true meaning the last element.
            if ((array.getFirst() != node) && (array.getLast() != node)) {
                if (!confirmRemoveElement(getShell(), node.getName())) {
                    return;
                }
                success = docActions.removeArrayElement(connection, database, collection, this, array, node.getName());
            } else {
                if (!confirmRemoveElementPosition(getShell(), array.getLast() == node)) {
                    return;
                }
                success = docActions.popArrayElement(connection, database, collection, this, array, array.getLast() == node);
            }

            if (success) {
                showStatus("Removing element " + node.getName() + " from '" + array.getPath() + "'");
            }
        } else if (DocumentsViewBase.removeFieldWithDialog(connection, database, collection, this, node, getShell(), docActions, getFilterText())) {
            showStatus("Removing field '" + node.getPath() + "'");
        }
    }

    public static boolean removeFieldWithDialog(MongoConnection connection, String database,
            String collection, ProgressCallback callback, DocumentNode node, Shell shell,
            DocsViewController docActions) {
        return removeFieldWithDialog(connection, database, collection, callback, node, shell, docActions, "");
    }

    /**
     * Removes the given field after asking the user for the scope.
     */
    public static boolean removeFieldWithDialog(MongoConnection connection, String database,
            String collection, ProgressCallback callback, DocumentNode node, Shell shell,
            DocsViewController docActions, String defaultFilter) {
        if (docActions.isReadOnly()) {
            Dialogs.showError(shell, "Read-Only Lock", "This action is not allowed, "
                    + "Read-only lock has been enabled.");
            return false;
        }

        // node represents a field
        DocumentNode parent = node.getParent();
        if ((parent == null) || !(parent instanceof ObjectNode)) {
            callback.showError("Remove Field", new Exception("Removed field has no object parent"));
            return false;
        }

        if (node.getRootValue() == null) {
            callback.showError("Remove Field", new Exception("_id field is currently excluded."));
            return false;
        }

        String[] actions = new String[]{"Remove from current document only",
            "Remove from all documents",
            "Remove from documents matching this query"};
        ChoiceResult returns = Dialogs.showWithCheckbox(shell, "Remove Field",
                "Remove field '" + node.getPath() + "' ?", MessageDialog.QUESTION,
                new String[]{"&Remove", "&Cancel"}, 0, "Remove action", actions, 0);
        if (returns.buttonIndex == 0) {
            String filter;
            // Choice 2 uses the caller's filter, choice 1 the "{}" filter that matches every
            // document, and choice 0 passes null for the current document only.
            if (returns.selectedIndex == 2) {
                filter = defaultFilter;
            } else if (returns.selectedIndex == 1) {
                filter = "{}";
            } else if (returns.selectedIndex == 0) {
                filter = null; // current document only
            } else {
                // An unknown choice index removes nothing.
                return false;
            }
            return docActions.removeField(connection, database, collection, callback, node, filter);
        }
        return false;
    }

    public static boolean confirmRemoveElement(Shell shell, String key) {
        return Dialogs.showButtons(shell, "Remove element",
                "Remove element " + key + "?", MessageDialog.WARNING,
                new String[]{"&Remove Element", "&Cancel"}, 0) == 0;
    }

    public static boolean confirmRemoveElementPosition(Shell shell, boolean position) {
        String pos = position ? "last" : "first";
        return Dialogs.showButtons(shell, "Remove element",
                "Remove " + pos + " element?", MessageDialog.QUESTION,
                new String[]{"&Remove Element", "&Cancel"}, 0) == 0;
    }

    /**
     * Removes all selected items
     */
    public void removeItems() {
        runRemove(false);
    }

    /**
     * Removes the selected documents.
     */
    final void removeItemsImmediately() {
        runRemove(true);
    }

    private void runRemove(boolean docsOnly) {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        List nodes;
        if (docsOnly) {
            nodes = view.getSelectedValues();
        } else {
            nodes = view.getSelectedFields();
        }
        if (nodes == null || nodes.size() < 1) {
            return;
        }

        Function<SelectionCounts, Boolean> confirmDeletion = counts -> {
            boolean onlyDocs = counts.fieldCount == 0;
            String message = "You are about to remove\n";
            if (counts.wholeDocuments > 0) {
                message += counts.wholeDocuments + " full document(s)\n";
            }
            if (counts.fieldCount > 0) {
                message += counts.fieldCount + " field(s) or element(s) from " + counts.partialDocuments + " document(s)\n";
            }
            int answer = Dialogs.showButtons(getShell(), onlyDocs ? "Remove Selected Documents" : "Remove Selected Items",
                    message, MessageDialog.QUESTION, new String[]{onlyDocs ? "&Remove Documents" : "&Remove Items", "&Cancel"}, 0);
            return answer == 0;
        };

        // perform removal
        if (docActions.removeSelection(connection, database, collection, (TriConsumer<Throwable, Collection, Map>) (error, removedDocs, removedNodes) -> {
            // The removal callback may arrive on a worker thread after the display is gone. All
            // work is posted to the UI thread.
            Display display = getDisplay();
            if (display == null || display.isDisposed()) {
                return;
            }
            display.asyncExec(() -> {
                if (isDisposed()) {
                    return;
                }
                resetBusyState();

                // After a failure the view is reloaded, because the server may have removed part
                // of the selection.
                if (error != null) {
                    showError("Failed to delete selected items", error);
                    refresh();
                    return;
                }

                DocumentGroup dl = view.getDocuments();
                // Removed new documents only leave addedDocuments. Removed result documents also
                // leave the cache and move the pending cursor back by one each.
                for (Iterator it = removedDocs.iterator(); it.hasNext();) {
                    RootDocument d = (RootDocument) it.next();
                    if (d.isNew) {
                        addedDocuments.remove(d);
                    } else {
                        // remove this document from the result list
                        resultList.removeDocument(d);
                        if (pendingResult != null) {
                            pendingResult.decrementIndex();
                        }
                    }
                    if (dl != null) {
                        dl.removeDocument(d);
                    }
                }
                // The documents are renumbered once after all removals instead of once per
                // document.
                numberDocuments(dl);
                onDocumentAdded((RootDocument) null);

                for (Iterator it = removedNodes.keySet().iterator(); it.hasNext();) {
                    RootDocument d = (RootDocument) it.next();
                    Pair pair = (Pair) removedNodes.get(d);
                    // pair.getFirst() is the list of fields removed from objects
                    for (Iterator iter = ((List) pair.getFirst()).iterator(); iter.hasNext();) {
                        DocumentNode node = (DocumentNode) iter.next();
                        DocumentNode p = node.getParent();
                        if (p instanceof ObjectNode) {
                            ((ObjectNode) p).removeField(node);
                            onFieldChanged(p, FieldChangeEvent.FIELD_REMOVED);
                        }
                    }
                    // pair.getSecond() maps each array to the indexes of its removed elements
                    for (Iterator iter = ((Map) pair.getSecond()).keySet().iterator(); iter.hasNext();) {
                        ArrayNode array = (ArrayNode) iter.next();
                        List indexes = (List) ((Map) pair.getSecond()).get(array);
                        // Indexes are removed from the end backwards, so each removal leaves the
                        // positions still to be removed unchanged when the list is ascending.
                        for (int i = indexes.size() - 1; i >= 0; i--) {
                            array.removeAt((Integer) indexes.get(i));
                        }
                        // The elements are renumbered after the removals, so the array element
                        // names match their new positions.
                        array.renumberElements();
                        onFieldChanged(array, FieldChangeEvent.ELEMENT_REMOVED);
                    }
                }
            });
        }, confirmDeletion, nodes)) {
            showStatus("Removing selected items");
        }
    }

    /**
     * Adds a value for the selected table column to a document that does not
     * have the field yet.
     */
    @Override
    public void addColumnValue() {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        TablePane tpane = view.getTableView();
        DocumentNode node = tpane.getSelectedDocument();
        DocumentNode parentDocNode = tpane.getFirstRowDocument();

        Optional<DocsTableColumn> selectedColumns = tpane.getSelectedColumn();
        if (!selectedColumns.isPresent()) {
            return;
        }
        DocsTableColumn tcolumn = selectedColumns.get();

        // Only an empty cell is handled: there is no node, but there is a document row to add the
        // field to.
        if ((node == null) && (parentDocNode != null)) {
            FieldType type = tcolumn.getColumnType();

            String fullPath;
            StringBuilder builder = new StringBuilder();
            List pathNodes = new ArrayList<>();
            String name = "";
            List elements;

            elements = tcolumn.getPath().getElements();
            for (Iterator it = elements.iterator(); it.hasNext();) {
                ElementField cfield = (ElementField) it.next();
                name = cfield.getName();
                builder.append(name);
                builder.append('.');
                pathNodes.add(new DocumentNode(cfield.getName(), (FieldType) cfield.getFieldType().orElse(null)));
            }

            // The trailing dot is cut off. Example: path elements a and b give "a.b".
            builder.setLength(builder.length() - 1);
            fullPath = builder.toString();
            // The last path node is the new field itself and is passed separately as name. For
            // "a.b", pathNodes keeps [a] and name is "b".
            if (!pathNodes.isEmpty()) {
                pathNodes.remove(pathNodes.size() - 1);
            }

            // edit
            FieldValueDialog dialog = new FieldValueDialog(getShell(), idFormatter, docActions.getEditorFactory());

            boolean isDocument = parentDocNode.getContainer() == null;
            if (dialog.editValue(parentDocNode, fullPath, idFormatter.getDefaultValue(type),
                    type, isDocument && (getDefaultFilter() != null), isDocument) != Window.OK) {
                return;
            }

            onFieldUpdated(parentDocNode, pathNodes, 0, name, dialog.getFieldType(), dialog.getValue(), dialog.getScope());

        }
    }

    /**
     * Dialog to add a column to the table
     */
    @Override
    public void addTableColumn() {
        if (checkReadOnly("document modification")) {
            return;
        }
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        AddColumnDialog d = new AddColumnDialog(getShell());
        int res = d.open();
        // The shell is activated again after the dialog, so keyboard focus returns to this window.
        SwtUtils.activateShell(getShell());
        if (res != Window.OK) {
            return;
        }

        String fieldName = d.getFieldName();
        FieldType type = d.getFieldType();
        // A dot would be read as a nested path, so column names containing one are rejected.
        if (fieldName.indexOf('.') >= 0) {
            Dialogs.showError(getShell(), "Add Table Column", "Field names cannot contain a '.'");
            return;
        }

        if ((fieldName != null) && !fieldName.isEmpty()) {
            view.getTableView().addColumn(fieldName, type);
        }
    }

    @Override
    public void toggleQueryBuilder() {
    }

    /**
     * Shows the selected document as JSON.
     */
    public void viewDocumentJson() {
        DocumentNode node = view.getSelectedDocumentNode();
        if (node != null && node.getRoot() != null) {
            RootDocument document = node.getRoot();
            if (document == null) {
                return;
            }
            // The formatter is also handed to the viewer, so the format can be switched and the
            // document converted again.
            Function<OutputFormat, String> formatter = format -> new DocumentConverter().getCodecFor(format).encode(document, DumpOption.NONE).text;
            String text = formatter.apply(AppSettings.getInstance().getJsonViewFormat());
            JsonViewerDialog dialog = new JsonViewerDialog(getShell(), AppSettings.getInstance().getJsonViewFormat(), formatter);
            dialog.setTitle("Document JSON Viewer");
            dialog.setContent(text);
            dialog.open();
        }
    }

    public void editDocumentJson() {
        if (checkReadOnly("document modification")) {
            return;
        }
        openDocumentEditor(0, 0);
    }

    /**
     * Retrieves the selected document and opens it in the JSON editor.
     *
     * @param selectionStart start of the initial selection in the editor
     * @param selectionEnd end of the initial selection in the editor
     */
    @Override
    public void editJsonAt(int selectionStart, int selectionEnd) {
        openDocumentEditor(selectionStart, selectionEnd);
    }

    public void openDocumentEditor(int selectionStart, int selectionEnd) {
        if (checkReadOnly("document modification")) {
            return;
        }
        DocumentNode node = view.getSelectedDocumentNode();
        if (node != null && node.getRoot() != null) {
            RootDocument document = node.getRoot();
            if (document == null) {
                return;
            }
            Object id = document.getIdValueAs(idFormatter);
            if (id == null) {
                Dialogs.showError(getShell(), "Document JSON Editor", "No document _id available.");
                return;
            }
            showStatus("Retrieving document...");
            dirty = true;
            refreshNeeded = true;
            // The document is fetched again before editing, so the editor shows the stored version
            // and not the possibly projected or stale one in the view.
            setCurrentOperation(docActions.getDocumentById(connection, database, collection, id, this,
                    (BiConsumer<RootDocument, Throwable>) (fetched, error) -> {
                        // The busy state is reset before any dialog opens. A fetch failure leaves
                        // the view usable.
                        resetBusyState();
                        if (fetched == null) {
                            Dialogs.showErrorWithException(getShell(), "Document JSON Editor", "Couldn't retrieve document to edit", error);
                            return;
                        }
                        openJsonEditor(fetched, document, selectionStart, selectionEnd);
                    }));
        }
    }

    private void openJsonEditor(RootDocument fetched, RootDocument original, int start, int end) {
        String json = docActions.serializeNode(fetched, DumpOption.NONE);
        int selectionStart = start;
        int selectionEnd = end;
        // The editor reopens as long as the text does not parse, keeping the user's text and
        // placing the cursor at the error position. Cancel or a scheduled update ends the loop.
        while (true) {
            JsonEditorDialog dialog = new JsonEditorDialog(getShell(), this, selectionStart, selectionEnd);
            dialog.setTitle("Document JSON Editor");
            dialog.setOkButtonText("Update");
            dialog.setContent(json);
            if (dialog.open() != Window.OK) {
                return;
            }
            json = dialog.getContent();
            boolean scheduled;
            try {
                scheduled = docActions.updateFromJson(connection, database, collection, this, original, json);
            } catch (JsonParseException ex) {
                Dialogs.openInformation(getShell(), "JSON Parse Error",
                        ex.getMessage() + " at line " + ex.getLine() + ", col " + ex.getColumn());
                // reopen the editor at the error position
                selectionStart = selectionEnd = ex.getPosition();
                continue;
            }
            if (scheduled) {
                showStatus("Update document...");
            }
            return;
        }
    }

    public static boolean editValueWithDialog(MongoConnection connection, String database, String collection,
            ProgressCallback callback, DocumentNode node, String filter, Shell shell, DocsViewController docActions,
            ValueAdapter idFormatter, EditorFactory editorFactory) {
        final String titleText = "Edit Value";
        if (node == null) {
            Dialogs.showError(shell, titleText, "No field found to edit");
            Logger.error("No field found to edit");
            return false;
        }
        DocumentNode parent = node.getParent();
        if (parent == null) {
            Dialogs.showError(shell, titleText, "Field has no parent");
            Logger.error("edit value: field has no parent");
            return false;
        }
        // A top-level _id cannot be edited. A nested field named _id is allowed.
        if (node.isTopLevel() && node.getName().equals("_id")) {
            Dialogs.showError(shell, titleText, "_id field cannot be changed");
            return false;
        }
        FieldValueDialog dialog = new FieldValueDialog(shell, idFormatter, editorFactory);
        boolean isDocument = node.getContainer() == null;
        if (dialog.editValue(parent, node.getName(), node.getValue(), node.getType(),
                isDocument && !Strings.isNullOrEmpty(filter), isDocument) != Window.OK) {
            return false;
        }
        // The id is checked after the dialog; without an _id the change cannot be addressed to the
        // document.
        if (parent.resolveWith(idFormatter) == null) {
            callback.showError(titleText, new Exception("_id field is currently excluded."));
            Logger.error("edit value: document has no ID");
            return false;
        }
        return docActions.editValue(connection, database, collection, callback, node, filter, dialog.getValue(),
                dialog.getScope(), dialog.getEditorUsed().booleanValue());
    }

    private void saveBinaryToFile() {
        DocumentNode node = view.getSelectedNode();
        if (node == null) {
            return;
        }
        // Only binary fields can be saved; other types are ignored silently.
        if (node.getType() != FieldType.BINARY) {
            return;
        }
        File file;
        try {
            FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            dialog.setText("Select target");
            dialog.setFileName(node.getName());
            dialog.setFilterExtensions(new String[]{"*.*"});
            // The file dialog itself asks before overwriting an existing file.
            dialog.setOverwrite(true);
            String path = dialog.open();
            if (path == null) {
                return;
            }
            file = new File(path);
        } catch (Throwable t) {
            Dialogs.showErrorWithException(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
            Logger.error(t, "Could not execute the operation. Please try again.");
            return;
        }
        Shell shell = getShell();
        docActions.writeBinaryFieldToFile(node, file, new ExportErrorHandler(this, shell), new ExportFileTask(this, shell, file));
    }

    static void showErrorAsync(Shell shell, String title, String message, Throwable error) {
        // Errors reported after the shell closed are dropped, because a dialog needs a live shell.
        if (shell.isDisposed()) {
            return;
        }
        shell.getDisplay().asyncExec(new ErrorDialogTask(shell, title, message, error));
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    private void loadBinaryFromFile() {
        DocumentNode node = view.getSelectedNode();
        if (node == null) {
            return;
        }
        if (node.getType() != FieldType.BINARY) {
            return;
        }
        final String titleText = "Load from File";
        DocumentNode parent = node.getParent();
        if (parent == null) {
            Dialogs.showError(getShell(), titleText, "Field has no parent");
            Logger.error("edit value: field has no parent");
            return;
        }
        if (node.isTopLevel() && node.getName().equals("_id")) {
            Dialogs.showError(getShell(), titleText, "_id field cannot be changed");
            return;
        }
        if (parent.resolveWith(idFormatter) == null) {
            showError(titleText, new Exception("_id field is currently excluded."));
            Logger.error("edit value: document has no ID");
            return;
        }
        File file;
        try {
            FileDialog dialog = new FileDialog(getShell());
            dialog.setText("Select file to import");
            dialog.setFilterExtensions(new String[]{"*.*"});
            String path = dialog.open();
            if (path == null) {
                return;
            }
            file = new File(path);
            long size = Files.size(file.toPath());
            // Files larger than 100000 bytes need confirmation before they are loaded into the
            // field.
            if (size > 100000L && !Dialogs.openConfirm(getShell(), "Import File",
                    String.format("The selected file has size of %d bytes.%n%nAre you sure you want to load this file?",
                            Long.valueOf(size)))) {
                return;
            }
        } catch (Throwable t) {
            Dialogs.showErrorWithException(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
            Logger.error(t, "Could not execute the operation. Please try again.");
            return;
        }
        Shell shell = getShell();
        docActions.loadBinaryFromFile(connection, database, collection, this, node, file,
                (Consumer<Exception>) ex -> showErrorAsync(shell, "Export File", "Error reading from file", ex));
    }

    @Override
    public boolean validateJson(String jsonString) throws JsonParseException {
        return docActions.validateJson(jsonString);
    }

    /**
     * Get the selected type of view.
     *
     * @return viewType enum
     */
    protected ViewKind getViewType() {
        if (viewTypeCombo == null) {
            return ViewKind.TREE;
        }
        // An out-of-range index, or -1 when nothing is selected, falls back to TREE.
        return (ViewKind) EnumUtils.getEnumConstantAt(ViewKind.class, viewTypeCombo.getSelectionIndex()).orElse(ViewKind.TREE);
    }

    /**
     * Selects the given view type in the view type combo.
     *
     * @param viewType the new viewtype
     */
    protected void setViewType(ViewKind viewType) {
        if (null == viewTypeCombo) {
            return;
        }
        // This relies on the combo items having been filled from ViewKind.values(), so the ordinal
        // is the item index.
        viewTypeCombo.select(viewType.ordinal());
    }

    /**
     * The table view needs a built view; calling this before the view exists would fail.
     */
    public void setKeepFocus(boolean b) {
        this.view.getTableView().setFocusOnLoad(b);
        this.keepFocus = b;
    }

    /**
     * Issues a full expand on the tree portion of the DocumentsViewBase
     */
    public void expandAll() {
        view.getTreeView().getTreeViewer().expandAll();
    }

    public DocsViewController getDocActions() {
        return this.docActions;
    }

    /**
     * Check if current view is busy
     *
     * @return if view is busy or not
     */
    @Override
    public boolean isBusy() {
        return busy;
    }
}
