/*
 * Lists the stored JavaScript functions of one database's system.js collection and opens them in
 * editor tabs. The constructor builds a header, a toolbar and a split area holding the name list
 * and a tab folder, then triggers the first list load. Every database operation first passes
 * rejectIfBusy, which refuses to start while another runs and otherwise marks the panel busy. Each
 * jsManager call then gets a success callback and an error callback, and both must end the
 * command. The listener classes in this package read functionList and call the public methods here
 * to act on the current selection.
 */
package t3.dataman.functions;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.utils.ui.TabCloseGuard;
import t3.utils.ui.FunctionNameValidator;
import app.utils.ReadyCheck;
import app.utils.RefreshableView;
import app.utils.TextUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.TabFolderCloseable;
import t3.utils.gui.ImageCache;
import app.utils.ConnectionAware;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;
import app.utils.connman.MongoConnection;
import t3.utils.ControlTextProvider.StoredJsService;

/**
 * ReadyCheck is answered by asking each open editor tab, RefreshableView by reloading the list,
 * and ConnectionAware and TabFolderCloseable by returning the connection, database and tab folder.
 */
public class StoredFunctionsPanel
    extends Composite
    implements ReadyCheck, RefreshableView, TabFolderCloseable, ConnectionAware {
    
    public static final String EDIT_TITLE = "Add / Edit Stored Functions";
    public static final String TITLE      = "Stored Functions";

    /**
     * The connection and database are fixed at construction; every jsManager call and the header
     * labels use them.
     */
    protected final  AppWindow         appWindow  ;
    protected final  StoredJsService   jsManager  ;
    protected final  MongoConnection       connection ;
    protected final  String            database   ;
    protected        int               pendingCount = 0;
    /**
     * Load time of the name list last shown; updateFunctionList drops any result stamped earlier
     * than this and synchronizes on this object.
     */
    protected        Date              lastUpdated = new Date();
    /**
     * Names from the last applied load, replaced as a whole by updateFunctionList.
     */
    protected        List              functionNames = new ArrayList();

    /**
     * The name widget; the listener classes read its enabled state and selection directly.
     */
    protected        org.eclipse.swt.widgets.List functionList;
    /**
     * Holds the editor tabs; openFunctionTabs, closeTabsFor and isReady scan its items.
     */
    protected        CTabFolder        tabFolder;
    protected        SashContainer     splitter;
    protected        Label             statusLabel;

    /**
     * Together with currentCommand this is the single-operation gate: it is true from beginCommand
     * until endCommand, and currentCommand holds the description shown in the status label and the
     * in-progress message.
     */
    protected        boolean           commandInProgress = false;
    protected        String            currentCommand = null;

    /**
     * One instance is shared by the panel, toolbar, function list and tab folder, so focus on any
     * of them activates this panel's shell; the remove listener is likewise one instance used by
     * the toolbar button and the context menu.
     */
    protected final FocusListener       focusListener  = new FocusActivateListener(this);
    protected final SelectionListener   removeListener = new RemoveSelectionListener(this);

    public StoredFunctionsPanel(Composite parent, AppWindow appWindow, MongoConnection connection, String database) {
        super(parent, SWT.NONE);

        // Assigns appWindow and fetches the stored-function service from its app in one
        // expression, so both final fields are set before anything uses them.
        jsManager      = (this.appWindow = appWindow).app.getStoredJsService();
        this.connection = connection;
        this.database   = database;

        setLayout(LayoutBuilder.fillDefaults().create());
        setLayoutData(GridDataBuilder.fillDefaults().grab( true, true ).create());

        addFocusListener(focusListener);

        // Children appear in creation order: header, toolbar, then the split area, whose builder
        // also starts the first list load. endCommand comes last because setBusy writes to
        // statusLabel, which only exists once buildLayout has run.
        createHeader();
        createToolBar(this);
        buildLayout();
        endCommand();
    }

    // Command status handling

    protected void setBusy(boolean busy, String currentCommand) {
        this.commandInProgress = busy;
        // A null description becomes an empty string, so the log line, the blank check and a later
        // in-progress message never see null.
        this.currentCommand = Strings.nullToEmpty(currentCommand);

        Logger.debug("commandInProgress = " + commandInProgress + " (" + this.currentCommand + ")");

        // A blank description clears the label; otherwise, for example, "Fetching function list"
        // is shown as " Fetching function list...  ".
        if (TextUtils.isBlank(this.currentCommand)) {
            statusLabel.setText("");
        }
        else {
            statusLabel.setText(" " + this.currentCommand + "...  ");
        }

        // Force recalculation in case the label size has changed
        statusLabel.getParent().layout();
    }

    /**
     * Set status to busy.
     * @param commandDescription gerund, e.g. "Fetching function list"
     */
    protected void beginCommand(String commandDescription) {
        setBusy(true, commandDescription);
    }

    protected void endCommand() {
        setBusy(false, "");
    }

    /**
     * @return true if caller should abort because another operation is in
     * progress.
     */
    protected boolean rejectIfBusy(String commandDescription) {
        // Starting the command is part of this check. A false return therefore means the panel is
        // now busy, and the caller must reach endCommand on every path, directly or through
        // handleLoadError. Returning without it leaves every later operation rejected.
        if (commandInProgress) {
            Dialogs.openInformation(getShell(),
                    "In progress",
                    "Another operation (" + currentCommand + ") is still in progress");
            return true;
        } else {
            beginCommand(commandDescription);
            return false;
        }
    }

    public void promptRename(String functionName) {
        // The dialog starts with the current name and uses FunctionNameValidator on the input;
        // because it blocks, open returns only once the user confirms or cancels.
        InputDialog dialog = new InputDialog(getShell(),
                "Rename function", "Rename " + functionName + " to...", functionName,
                new FunctionNameValidator());
        dialog.setBlockOnOpen(true);
        if (dialog.open() == InputDialog.OK) {
            String newName = dialog.getValue();
            // Cancelling, or keeping the same name, skips the rename entirely, so no busy state is
            // entered.
            if (!functionName.equals(newName)) {
                renameFunction(functionName, newName);
            }
        }
    }

    public void renameFunction(String oldName, String newName) {
        if (rejectIfBusy("Renaming " + oldName + " to " + newName)) {
            return;
        }
        
        // The rename is carried out with copyFunction. The supplier asks whether to overwrite an
        // existing function of the new name, the success callback receives a Boolean flag, and
        // failures go to handleLoadError.
        jsManager.copyFunction(connection,
                database,
                oldName,
                newName,
                overwriteConfirmSupplier("Rename function"),
                (success) -> {
                    // endCommand must come before reloadFunctionList, because the reload runs its
                    // own rejectIfBusy and would otherwise be refused with an in-progress dialog.
                    endCommand();
                    reloadFunctionList();
                    // A false flag only refreshes the list; editors still open under the old name
                    // are marked unavailable only after a successful rename.
                    if ((Boolean) success) {
                        Dialogs.showRememberedChoice(getShell(),
                                "Rename function",
                                String.format("Function %s has been renamed to %s", oldName, newName),
                                SWT.ICON_INFORMATION,
                                "StoredJSManager.asyncRenameFunction.success_dialog",
                                new String[]{"OK"}, 0, -1);
                        // Mark any open tabs for this function as unavailable
                        openFunctionTabs().stream()
                            .filter(tab -> tab.savedName.equals(oldName))
                            .forEach(FunctionEditor::markUnavailable);
                    }
                },
                ex -> handleLoadError((Throwable) ex));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Supplier overwriteConfirmSupplier(String title) {
        // The returned supplier may be called from any thread: syncExec runs the overwrite prompt
        // on the UI thread and blocks until it finishes, so the answer is in temp before it is
        // read.
        return () -> {
            // We're using a List here, because any mutable object will do.
            // This is just a wrapper to simulate a closure around a boolean value.
            final List temp = new ArrayList(1);

            Display.getDefault().syncExec(() -> {
                int selection = Dialogs.showButtons(getShell(),
                        title,
                        String.format("A function with this name already exists in this database.%n%nDo you want to overwrite?"),
                        5,
                        new String[]{"Overwrite", "Cancel"},
                        0);
                // Button 0 is Overwrite, so Cancel or any other result records false.
                temp.add(selection == 0);
            });

            // If for whatever reason that failed, such that we couldn't prompt
            // the user for a decision, just confirm the overwrite.
            return temp.isEmpty() ? true : (boolean)temp.get(0);
        };
    }

    @Override
    public void refresh() {
        reloadFunctionList();
    }

    public void reloadFunctionList() {
        // Each reload is one command; if another operation is running, the user gets the
        // in-progress dialog and the list stays as it is.
        if (rejectIfBusy("Fetching function list")) {
            return;
        }
        
        jsManager.listFunctions(connection,
                database,
               (functionNames, lastLoadTime) -> {
                                endCommand();
                                updateFunctionList((List) functionNames, (Date) lastLoadTime);
                            },
                ex -> handleLoadError((Throwable) ex));
    }

    /**
     * Collects the FunctionEditor controls of tab items that are not disposed; items holding other
     * controls are skipped, and a folder with no tabs gives an empty list.
     */
    protected List<FunctionEditor> openFunctionTabs() {
        List<FunctionEditor> tabs = new ArrayList<>();
        for (CTabItem item : tabFolder.getItems()) {
            Control control = item.getControl();
            if ((control instanceof FunctionEditor) && !control.isDisposed()) {
                tabs.add((FunctionEditor) control);
            }
        }
        return tabs;
    }

    /**
     * Open the specified function for editing by selecting an existing tab or creating one.
     * @param name
     */
    public void openFunction(String name) {
        // A null name skips the tab search and goes straight to loadFunction.
        if (null != name) {
            List tabs = openFunctionTabs();
            for (Object item : tabs) {
                FunctionEditor existingEditor = (FunctionEditor) item;
                // The match is on savedName, the name an editor was opened under; the first match
                // is brought forward instead of loading the function again.
                if (name.equals(existingEditor.savedName)) {
                    existingEditor.selectTab();
                    return;
                }
            }
        }
        loadFunction(name);
    }

    /**
     * Open a new editor tab for the specified function. Make no
     * effort to reuse an existing tab.
     * @param name
     */
    public void loadFunction(String name) {
        if (rejectIfBusy("Loading " + name)) {
            return;
        }
        
        // Each successful load constructs a fresh FunctionEditor from the fetched source, even
        // when a tab for that name already exists; openFunction is the path that reuses tabs.
        jsManager.getFunction(connection, database, name,
                source -> {
                    endCommand();
                    new FunctionEditor(this, name, (String) source);
                },
                ex -> handleLoadError((Throwable) ex));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void editFunctions(List requestedFunctions) {
        if (rejectIfBusy("Loading " + requestedFunctions.size() + " functions")) {
            return;
        }
        
        // Works on a copy so the caller's list is not changed while names are struck off below.
        final List functionList = new ArrayList(requestedFunctions);

        // Remove any if we already have a tab open.
        List tabs = openFunctionTabs();
        // Every open editor has its tab selected, and its saved name is dropped from the pending
        // copy so no second tab is loaded for it.
        for (Object item : tabs) {
            FunctionEditor existingEditor = (FunctionEditor) item;
            existingEditor.selectTab();
            functionList.remove(existingEditor.savedName);
        }
        
        // If we've covered all of them with existing open tabs, we're done.
        if (functionList.isEmpty()) {
            endCommand();
            return;
        }
        
        jsManager.getFunctions(connection, database,
                functionList,
                functions -> {
                    endCommand();
                    
                    // Each returned name gets its own editor and is struck from the pending list.
                    // For example, asking for a, b and c with a already open fetches b and c; if
                    // only b comes back, c remains and triggers the error below.
                    for (Object name : ((Map) functions).keySet()) {
                        String functionName = (String) name;
                        String script = (String) ((Map) functions).get(name);
                        new FunctionEditor(this, functionName, script);
                        functionList.remove(functionName);
                    }
                    
                    if (!functionList.isEmpty()) {
                        // No cause is available here, so the error dialog carries only the
                        // description.
                        showErrorWithCause("Could not load some of the functions", null);
                    }
                },
                ex -> handleLoadError((Throwable) ex));
    }

    public void removeFunction(String name) {
        // The confirmation comes before rejectIfBusy, so cancelling returns without leaving a busy
        // state that would need ending.
        if (!confirmRemove(name)) { return; }

        if (rejectIfBusy("Removing " + name)) {
            return;
        }
        
        jsManager.removeFunction(connection, database,
                name,
                () -> {
                    // Ending the command before the reload lets reloadFunctionList pass its own
                    // busy check. Editors for the removed name are then marked unavailable.
                    endCommand();
                    
                    reloadFunctionList();
                    Dialogs.showRememberedChoice(getShell(),
                            "Remove function",
                            String.format("The following function has been removed from the database:%n%n%s", name),
                            SWT.ICON_INFORMATION,
                            "StoredJSManager_single_func_remove_success",
                            new String[]{"OK"}, 0, -1);
                    closeTabsFor(Arrays.asList(name));
                },
                ex -> handleLoadError((Throwable) ex));
    }

    /**
     * Calls markUnavailable on every editor whose saved name is in the given list and leaves tabs
     * for other names untouched.
     */
    protected void closeTabsFor(List functionNames) {
        for (CTabItem item : tabFolder.getItems()) {
            Control control = item.getControl();
            if (control instanceof FunctionEditor) {
                FunctionEditor editor = (FunctionEditor) control;
                if (functionNames.contains(editor.savedName)) {
                    editor.markUnavailable();
                }
            }
        }
    }

    public void removeFunctions(List functionList) {
        // The confirmation text lists at most 20 names. For example, 25 selected names show the
        // first 20, a line with "...", and "(25 total)"; the same text is reused in the success
        // dialog.
        StringBuilder sb = new StringBuilder(TextUtils.joinFirst("\n", functionList, 20));
        if (functionList.size() > 20) {
            sb.append("\n...\n(" + functionList.size() + " total)");
        }

        // As in removeFunction, confirming before rejectIfBusy means a cancel leaves no command to
        // end.
        if (!confirmRemove(sb.toString())) {
            return;
        }

        if (rejectIfBusy("Removing multiple functions")) {
            return;
        }
        
        jsManager.removeFunctions(connection, database,
                functionList,
                () -> {
                    // endCommand comes first so the following reload is not rejected as busy;
                    // closeTabsFor then flags the editors for every removed name.
                    endCommand();
                    reloadFunctionList();
                    closeTabsFor(functionList);
                    Dialogs.showRememberedChoice(getShell(),
                            "Remove functions",
                            "The following functions were successfully removed from the database:\n\n" + sb,
                            SWT.ICON_INFORMATION,
                            "StoredJSManager_multi_func_remove_info",
                            new String[]{"OK"},
                            0,
                            -1);
                },
                ex -> handleLoadError((Throwable) ex));
    }

    protected void buildLayout() {
        // The sash holds two children, the function list panel and activePanel with the tab folder
        // and status line. The weights 25 and 85 give the list about 23% of the width (25 of 110).
        splitter = new SashContainer(this, SWT.HORIZONTAL);
        splitter.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());
        splitter.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create());

        createFunctionList(splitter);

        Composite activePanel = new Composite( splitter, SWT.NONE );
        activePanel.setLayout(LayoutBuilder.fillDefaults().create());
        activePanel.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create());

        createTabFolder(activePanel);

        // Status area
        Composite statusLine = SwtUtils.createLayoutComposite(activePanel, 1);

        // statusLabel must exist before any setBusy call, which is why the load at the end of this
        // method and the constructor's endCommand come after it.
        statusLabel = new Label(statusLine, SWT.NONE);
        statusLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).grab( true, false ).create());
        statusLabel.setText(" ");

        splitter.setWeights( new int[]{25,85} );

        // Starts the first load; its result replaces the Loading placeholder through
        // updateFunctionList.
        reloadFunctionList();
    }

    protected void createTabFolder(Composite parent) {
        tabFolder = new CTabFolder(parent, SWT.BORDER);
        tabFolder.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create());
        tabFolder.addFocusListener(focusListener);
        // TabCloseGuard receives the folder's CTabFolder2 events, such as tab close requests.
        tabFolder.addCTabFolder2Listener(new TabCloseGuard());
    }

    @Override
    public boolean isReady() {
        // The panel is ready only when every live FunctionEditor tab reports ready. The first one
        // that is not stops the scan, and a folder without editors counts as ready.
        CTabItem[] items = tabFolder.getItems();

        for (CTabItem item: items) {
            Control control = item.getControl();
            if ((control instanceof FunctionEditor) && !control.isDisposed()) {
                FunctionEditor editor = (FunctionEditor) control;
                if (!editor.isReady()) {
                    return false;
                }
            }
        }

        return true;
    }


    protected void createFunctionList(Composite parent) {
        Composite functionListPanel = new Composite(parent, SWT.NONE);
        functionListPanel.setLayout(LayoutBuilder.fillDefaults().create());
        functionListPanel.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create());

        // MULTI lets several names be selected, which the edit and remove handlers turn into batch
        // operations.
        functionList = new org.eclipse.swt.widgets.List(functionListPanel,
                SWT.MULTI
                    | SWT.H_SCROLL
                    | SWT.V_SCROLL
                    | SWT.BORDER);

        functionList.addMouseListener(new OpenOnDoubleClickListener(this));
        functionList.setLayoutData( GridDataBuilder.fillDefaults().grab( true, true ).create());
        functionList.addFocusListener(focusListener);

        // Something to show until the list loads
        functionList.setEnabled(false);
        // Because the list is disabled, each handler's isEnabled check ignores this placeholder,
        // so it cannot be opened, renamed or removed as a function.
        functionList.add("Loading...");

        // Context menu
        Menu menu = new Menu(functionList);

        // In the context menu, edit and rename get their own handlers, and remove shares
        // removeListener with the toolbar button.
        MenuItem editMenuItem = new MenuItem(menu, SWT.NONE);
        editMenuItem.setText("Edit selected function(s)");
        editMenuItem.setImage( ImageCache.getImage("/t3/utils/fc/16x16/edit_gt.png"));
        editMenuItem.addSelectionListener(new EditSelectionListener(this));

        MenuItem removeMenuItem = new MenuItem(menu, SWT.NONE);
        removeMenuItem.setText("Remove selected function(s)");
        removeMenuItem.setImage( ImageCache.getImage("/t3/utils/fi/16x16/minus.png"));
        removeMenuItem.addSelectionListener( removeListener );

        MenuItem renameMenuItem = new MenuItem( menu, SWT.NONE );
        renameMenuItem.setText("Rename selected function");
        renameMenuItem.setImage(ImageCache.getImage("/t3/utils/blank-16x16.png"));
        renameMenuItem.addSelectionListener(new RenameSelectionListener(this));

        functionList.setMenu( menu );
    }

    protected void updateFunctionList(List functionNames, Date loadTime) {
        // A result is applied only when its load time is at least lastUpdated. For example, after
        // a load stamped T=5 is shown, a late one stamped T=4 is dropped, while another stamped
        // T=5 is still applied.
        synchronized (lastUpdated) {
            // We might receive notices out of order. Filter them here.
            if (loadTime.compareTo(lastUpdated) >= 0) {
                // A disposed list leaves both the widget and lastUpdated untouched.
                if (!functionList.isDisposed()) {
                    this.functionNames = functionNames;
                    functionList.removeAll();
                    // The raw List needs the Consumer<String> cast for the method reference to
                    // compile.
                    functionNames.forEach((Consumer<String>) functionList::add);
                    // Mark any open tabs for nonexistent functions as unavailable
                    openFunctionTabs().stream()
                        .filter(tab -> !functionNames.contains(((FunctionEditor)tab).getFunctionName()))
                        .forEach(FunctionEditor::markUnavailable);
                    lastUpdated = loadTime;
                    // An empty result shows a hint row and leaves the list disabled, so the hint
                    // is never treated as a function; any names enable the list.
                    if (functionNames.isEmpty()) {
                        functionList.add("Click (+) to add a function.");
                    } else {
                        functionList.setToolTipText(String.format("Functions stored in this database.%nDouble-click on a function name to open it."));
                    }
                    functionList.setEnabled(!functionNames.isEmpty());
                }
            }
        }
    }

    
    protected void createHeader() {
        // Shows server, database and collection as icon-and-text pairs; eight columns leave room
        // for all six labels on one row.
        Composite headerPanel = new Composite(this, SWT.NONE);
        headerPanel.setLayout(LayoutBuilder.fillDefaults().create());
        headerPanel.setLayoutData(GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.CENTER ).span(1, 1).grab(true, false).create());

        Composite headerFlexArea = new Composite(headerPanel, SWT.NONE);
        headerFlexArea.setLayout(LayoutBuilder.swtDefaults()
                .numColumns(8)
                .equalWidth(false)
                .margins(2, 0)
                .spacing(0, 0)
                .extendedMargins(5, 5, 7, 0)
                .create());

        Label prompt;

        // Server name
        Label icon = new Label(headerFlexArea, SWT.NONE);
        icon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        prompt = new Label(headerFlexArea, SWT.NONE);
        prompt.setText(connection.getDisplayName());
        prompt.setLayoutData(GridDataBuilder.fillDefaults().create());

        // Database name
        icon = new Label(headerFlexArea, SWT.NONE);
        icon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));
        icon.setLayoutData( GridDataBuilder.fillDefaults().create());
        prompt = new Label(headerFlexArea, SWT.NONE);
        prompt.setText(database);
        prompt.setLayoutData(GridDataBuilder.fillDefaults().create());

        // Collection name
        icon = new Label(headerFlexArea, SWT.NONE);
        icon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));
        icon.setLayoutData( GridDataBuilder.fillDefaults().create());
        prompt = new Label(headerFlexArea, SWT.NONE);
        // The collection label is fixed text rather than read from jsManager.
        prompt.setText("system.js");
        prompt.setLayoutData( GridDataBuilder.fillDefaults().create());
    }

    protected void createToolBar(Composite parent) {
        // The toolbar holds add, remove, a separator, then reload, in that order.
        ToolBar toolbar = new ToolBar(parent, SWT.NONE);
        toolbar.setLayoutData( GridDataBuilder.fillDefaults().grab( true, false ).create());
        toolbar.addFocusListener(focusListener);

        final ToolItem addButton = new ToolItem(toolbar, SWT.PUSH);
        addButton.setImage(ImageCache.getImage("/t3/utils/fi/16x16/plus.png"));
        addButton.setToolTipText("Add a new function to the collection");
        addButton.addSelectionListener(new AddSelectionListener(this));


        final ToolItem removeButton = new ToolItem(toolbar, SWT.PUSH);
        removeButton.setImage(ImageCache.getImage("/t3/utils/fi/16x16/minus.png"));
        removeButton.setToolTipText("Remove selected functions from the database");
        removeButton.addSelectionListener( removeListener );
        
        new ToolItem(toolbar, SWT.SEPARATOR);

        final ToolItem reloadButton = new ToolItem(toolbar, SWT.PUSH);
        reloadButton.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        reloadButton.setToolTipText("Refresh the list of functions from the database");
        reloadButton.addSelectionListener(new RefreshSelectionListener(this));
    }

    /** @return true to proceed */
    protected boolean confirmRemove(String objectName) {
        // Button 0 is Remove, so Cancel or any other result returns false.
        int response = Dialogs.showButtons(getShell(),
            "Remove function(s)",
            String.format("Are you sure you want to remove the following function(s)?%n%n%s", objectName),
            5,
            new String[]{"Remove", "Cancel"},
            0);

        return response == 0;
    }

    protected void showError(String description) {
        // Passes a null cause, so the dialog shows only the description.
        showErrorWithCause(description, null);
    }

    protected void showException(Throwable t) {
        Dialogs.showErrorWithException(getShell(),
                "JS Function Error",
                "",
                t);
    }

    protected void showErrorWithCause(String description, Throwable t) {
        Dialogs.showErrorWithException(getShell(), 
                "JS Function Error",
                description,
                t);
    }

    protected void handleLoadError(Throwable ex) {
        // Serves as the error callback of every jsManager call. Ending the command here releases
        // the busy gate that rejectIfBusy set, so later operations can start.
        showException(ex);
        endCommand();
    }
    
    @Override
    public MongoConnection getConnection() {
        return connection;
    }

    @Override
    public String getDatabase() {
        return database;
    }

    @Override
    public String getLabel() {
        // The label comes from the service's collection name, not from the fixed text in the
        // header.
        return jsManager.getCollectionName();
    }
    
    protected void notifyActivated() {
        // Called by FocusActivateListener whenever the panel or one of its parts gains focus.
        appWindow.setActiveShell(this.getShell());
    }

    @Override
    public CTabFolder getTabFolder() {
        return tabFolder;
    }
}
