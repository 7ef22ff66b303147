/*
 * Builds the application's top-level SWT menu bar and wires each item to a selection listener that
 * is handed this object. The cascades are File, Edit, Database, Collection, Index, Document,
 * GridFS, View and Help. Each build method appends one cascade to menuBar and ends by attaching a
 * menu listener to its drop-down, passing that listener the drop-down's items so it can act on
 * them when the menu is shown or hidden. Items whose enabled state depends on the current tab are
 * kept in fields, and updateTabItems sets them from the session's active control and active item.
 * The session is shared by every lookup, can be swapped through setSession, and is checked with
 * isSessionReady before use.
 */
package t3.dataman.actions;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.aggregation.AggregationComposite;
import t3.dataman.editor.listeners.ShellEditorTab;
import app.utils.AppSupport;
import app.utils.OperatingSystem;
import app.utils.RefreshableView;
import app.utils.docsview.DocumentsViewBase;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.osx.CocoaUIEnhancer;
import t3.utils.settings.AppSettings;
import t3.utils.policy.PolicyReader;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.DockAreaRegistry;

public class MainMenuBar {

    /**
     * Window that supplies the connection tree, the editors searched by findDocsView, and the
     * confirm and exit steps used by the macOS quit hook.
     */
    AppWindow appWindow;
    /**
     * Every build method appends its cascade here and calls getShell on it, so it must be non-null
     * before any of them runs. create() replaces it with a new bar on the session's shell, and the
     * three-argument constructor lets a caller supply one instead.
     */
    private Menu menuBar;
    /**
     * Dock area whose shell, active control and active item drive the menus. It may be null or
     * already disposed, which is why isSessionReady is checked before updateTabItems reads it.
     */
    DockAreaRegistry session;

    /**
     * These item fields are assigned only while their build method runs and stay null until then.
     * The null-or-disposed checks in disableFeatureGallery and disableWhatsNew depend on that.
     */
    ActionMenuItem intelliShellItem;
    ActionMenuItem sqlItem;
    ActionMenuItem openScriptItem;
    ActionMenuItem saveScriptItem;
    ActionMenuItem saveScriptAsItem;

    ActionMenuItem openCollectionItem;
    ActionMenuItem aggregationItem;
    ActionMenuItem mapReduceItem;
    ActionMenuItem visualQueryItem;

    /**
     * Every View item in this group starts disabled when built and is switched only through
     * updateTabItems, so buildViewMenu must have run before that method is called.
     */
    ActionMenuItem refreshViewItem;
    ActionMenuItem treeViewItem;
    ActionMenuItem tableViewItem;
    ActionMenuItem jsonViewItem;
    ActionMenuItem nextTabItem;
    ActionMenuItem previousTabItem;
    ActionMenuItem closeTabItem;
    ActionMenuItem closeTabNoPromptItem;
    ActionMenuItem splitHorizontalItem;
    ActionMenuItem splitVerticalItem;
    ActionMenuItem searchHistoryItem;

    ActionMenuItem serverChartsItem;
    ActionMenuItem serverStatusItem;
    ActionMenuItem serverBuildInfoItem;

    ActionMenuItem featureGalleryItem;
    ActionMenuItem whatsNewItem;

    Boolean cachedState = null;

    /**
     * Leaves menuBar null, so create() must run before any build method is called on an instance
     * made this way.
     */
    public MainMenuBar(AppWindow a, DockAreaRegistry s) {
        appWindow = a;
        session = s;
    }

    /**
     * For a caller that already holds a bar. The build methods can then be called directly and
     * append their cascades to it without create().
     */
    public MainMenuBar(AppWindow a, DockAreaRegistry s, Menu bar) {
        this(a, s);
        menuBar = bar;
    }

    /**
     * Later calls to findDocsView, updateTabItems and create read the new session. Menus that are
     * already built are not rebuilt or re-attached by this call.
     */
    public void setSession(DockAreaRegistry s) {
        session = s;
    }

    /**
     * Builds the whole menu bar on the session's shell and installs it last, so the shell never
     * shows a half-built bar. The File menu is built with inAppState false, so the Mac
     * application-menu hook is not installed from here.
     */
    public void create() {
        // The shell comes from the session, so a null session fails here before anything is built.
        final Shell s = session.getShell();
        menuBar = new Menu(s, SWT.BAR);

        // establish menu
        buildFileMenu(false);
        // Each call appends one CASCADE item to menuBar, so the order of these calls is the
        // left-to-right order of the titles on the bar. A second create() builds a fresh bar and
        // reassigns every item field to the new items.
        buildEditMenu();
        buildDatabaseMenu();
        buildCollectionMenu();
        buildIndexMenu();
        buildDocumentMenu();
        buildGridFsMenu();
        buildViewMenu();
        buildHelpMenu();

        s.setMenuBar(menuBar);
    }

    /**
     * With inAppState true on macOS, quit, about and preferences are routed through the
     * application-menu hook and no Exit item is added. In every other case a separator and an Exit
     * item end this menu.
     */
    void buildFileMenu(boolean inAppState) {
        MenuItem openMenu = new MenuItem(menuBar, SWT.CASCADE);
        openMenu.setText("&File");

        // The drop-down is created on the bar's shell. Attaching it with setMenu is what makes it
        // open from the cascade title.
        Menu fileMenu = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        openMenu.setMenu(fileMenu);

        ActionMenuItem serverConnectItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        serverConnectItem.setText("Co&nnect...");
        // SWT.MOD1 is the platform's primary modifier (Command on macOS, Ctrl elsewhere), so one
        // value gives the expected shortcut on each platform.
        serverConnectItem.setShortcut(SWT.MOD1 + 'N', true);
        serverConnectItem.addSelectionListener(new ConnectListener(this));

        new MenuItem(fileMenu, SWT.SEPARATOR);

        ActionMenuItem serverExpandItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        serverExpandItem.setText("&Add Database...");
        serverExpandItem.addSelectionListener(new FileAddDatabaseListener(this));

        new MenuItem(fileMenu, SWT.SEPARATOR);

        // The shell, SQL and script items are kept in fields rather than locals, so they can still
        // be reached after this method returns.
        intelliShellItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        intelliShellItem.setText("Open Inte&lliShell");
        intelliShellItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
        intelliShellItem.setShortcut(SWT.MOD1 + 'L', true);
        intelliShellItem.addSelectionListener(new OpenIntelliShellForSelectionListener(this));

        sqlItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        sqlItem.setText("Open S&QL");
        sqlItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/sql_gt.png"));
        sqlItem.setShortcut(SWT.MOD1 + SWT.SHIFT + 'L', true);
        sqlItem.addSelectionListener(new OpenSqlListener(this));

        new MenuItem(fileMenu, SWT.SEPARATOR);
        openScriptItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        openScriptItem.setText("&Open Script");
        openScriptItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
        openScriptItem.setShortcut(SWT.MOD1 + 'O', true);
        openScriptItem.addSelectionListener(new OpenScriptListener(this));

        saveScriptItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        saveScriptItem.setText("&Save Script");
        saveScriptItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
        saveScriptItem.setShortcut(SWT.MOD1 + 'S', true);
        saveScriptItem.addSelectionListener(new SaveScriptListener(this));

        saveScriptAsItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        saveScriptAsItem.setText("Save Script &As...");
        saveScriptAsItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save_as.png"));
        saveScriptAsItem.setShortcut(SWT.MOD1 + SWT.SHIFT + 'S', true);
        saveScriptAsItem.addSelectionListener(new SaveScriptAsListener(this));

        new MenuItem(fileMenu, SWT.SEPARATOR);

        // These three server items get only their labels here; no selection listener is attached
        // to them in this method.
        serverChartsItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        serverChartsItem.setText("Server Status &Charts");
        serverStatusItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        serverStatusItem.setText("Server Stat&us");
        serverBuildInfoItem = new ActionMenuItem(fileMenu, SWT.PUSH);
        serverBuildInfoItem.setText("Server &Build Info");

        // Both conditions are needed. On macOS with inAppState false, the else branch runs and the
        // menu gets an ordinary Exit item.
        if (OperatingSystem.isMac() && inAppState) {
            CocoaUIEnhancer cocoa = new CocoaUIEnhancer("Studio 3T for MongoDB");
            ShowAboutAction aboutAction = new ShowAboutAction(this);
            ShowPreferencesAction preferencesAction = new ShowPreferencesAction(this);
            // The quit handler runs its steps in order, and each step runs only while event.doit
            // is still true. For example, if confirmExit returns false, closeAllManagers is never
            // called and exitApplication is skipped, so nothing is closed.
            cocoa.hookApplicationMenu(appWindow.getShell().getDisplay(), event -> {
                // each step may veto quitting
                if (event.doit) {
                    event.doit = appWindow.confirmExit();
                }
                if (event.doit) {
                    // closeAllManagers is called on the DockAreaRegistry class, not on the session
                    // field.
                    event.doit = DockAreaRegistry.closeAllManagers();
                }
                if (event.doit) {
                    appWindow.exitApplication();
                }
            }, aboutAction, preferencesAction);
        } else {
            new MenuItem(fileMenu, SWT.SEPARATOR);
            ActionMenuItem exitMenuItem = new ActionMenuItem(fileMenu, SWT.PUSH);
            exitMenuItem.setText("E&xit");
            // On Windows the shortcut is Alt+X. Elsewhere it is MOD1+Q, which is Command+Q on
            // macOS and Ctrl+Q on other systems.
            exitMenuItem.setShortcut(OperatingSystem.isWindows() ? SWT.ALT + 'X' : SWT.MOD1 + 'Q', true);
            exitMenuItem.addSelectionListener(new CloseWindowListener(this));
        }

        // Attached after every item exists, this listener is given the menu itself and the Add
        // Database item for use when the File menu is shown.
        fileMenu.addMenuListener(new RecentMenuShownListener(this, serverExpandItem, fileMenu));
    }

    void buildEditMenu() {
        MenuItem menu = new MenuItem(menuBar, SWT.CASCADE);
        menu.setText("&Edit");

        // The Edit items use ActionMenuItem but are stored in MenuItem-typed locals, since they
        // are only handed to the listener at the end.
        Menu menuItem = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        menu.setMenu(menuItem);

        // COPY
        MenuItem copyItem = new ActionMenuItem(menuItem, SWT.PUSH);
        copyItem.setText("&Copy Value As Text");
        copyItem.addSelectionListener(new CopyAsTextListener(this));

        MenuItem copySelectedItem = new ActionMenuItem(menuItem, SWT.PUSH);
        copySelectedItem.setText("Copy Val&ue");
        copySelectedItem.addSelectionListener(new CopyValueListener(this));

        MenuItem copyFieldItem = new ActionMenuItem(menuItem, SWT.PUSH);
        copyFieldItem.setText("Copy &Field");
        copyFieldItem.addSelectionListener(new CopyFieldListener(this));

        MenuItem copyFieldNameItem = new ActionMenuItem(menuItem, SWT.PUSH);
        copyFieldNameItem.setText("Copy Field &Name");
        copyFieldNameItem.addSelectionListener(new CopyFieldNameListener(this));

        MenuItem copyDocumentItem = new ActionMenuItem(menuItem, SWT.PUSH);
        copyDocumentItem.setText("Copy &Document");
        copyDocumentItem.addSelectionListener(new CopyDocumentListener(this));

        // PASTE
        MenuItem pasteItem = new ActionMenuItem(menuItem, SWT.PUSH);
        pasteItem.setText("&Paste Document(s)");
        pasteItem.addSelectionListener(new PasteDocumentsListener(this));

        // Stays null on macOS, where ShowPreferencesAction is passed to the application-menu hook
        // instead. That null is still passed to CopyMenuListener below, so the listener has to
        // accept a null preferences item.
        ActionMenuItem preferencesItem = null;
        if (!OperatingSystem.isMac()) {
            new MenuItem(menuItem, SWT.SEPARATOR);
            preferencesItem = new ActionMenuItem(menuItem, SWT.PUSH);
            preferencesItem.setText("&Preferences...");
            // This branch never runs on macOS, and elsewhere SWT.CTRL and SWT.MOD1 name the same
            // key.
            preferencesItem.setShortcut(SWT.CTRL + 'P', true);
            preferencesItem.addSelectionListener(new PreferencesListener(this));
        }

        // All copy and paste items go to one listener on this drop-down, so it receives menu shown
        // and hidden events together with every item it may need to change.
        menuItem.addMenuListener(
                new CopyMenuListener(this, menuItem, preferencesItem, copyItem, copySelectedItem, copyFieldItem,
                        copyFieldNameItem, copyDocumentItem, pasteItem));
    }

    void buildDatabaseMenu() {
        MenuItem connMenu = new MenuItem(menuBar, SWT.CASCADE);
        connMenu.setText("&Database");

        Menu connMenuItem = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        connMenu.setMenu(connMenuItem);

        // The Database items are locals and are reached afterwards only through
        // DatabaseMenuListener.
        ActionMenuItem addDatabaseItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        addDatabaseItem.setText("&Add Database...");
        addDatabaseItem.addSelectionListener(new AddDatabaseListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem copyAllCollectionsItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        copyAllCollectionsItem.setText("&Copy All Collections/Views/Buckets");
        copyAllCollectionsItem.addSelectionListener(new CopyAllCollectionsListener(this));

        ActionMenuItem pasteCollectionItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        pasteCollectionItem.setText("&Paste Collection");
        pasteCollectionItem.addSelectionListener(new PasteIntoTreeListener(this));

        ActionMenuItem exportCollectionsItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        exportCollectionsItem.setText("&Export Collections...");
        exportCollectionsItem.addSelectionListener(new ExportListener(this));

        ActionMenuItem importCollectionsItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        importCollectionsItem.setText("&Import Collections...");
        importCollectionsItem.addSelectionListener(new ImportCollectionsListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem dropDatabaseItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        dropDatabaseItem.setText("&Drop Database");
        dropDatabaseItem.addSelectionListener(new DropDatabaseListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem addCollectionItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        addCollectionItem.setText("Add C&ollection...");
        addCollectionItem.addSelectionListener(new AddCollectionListener(this));

        ActionMenuItem addViewItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        addViewItem.setText("Add &View...");
        addViewItem.addSelectionListener(new AddViewListener(this));

        ActionMenuItem addGridFsBucketItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        addGridFsBucketItem.setText("Add GridFS &Bucket...");
        addGridFsBucketItem.addSelectionListener(new AddGridFsBucketListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem manageUsersItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        manageUsersItem.setText("Manage &Users");
        manageUsersItem.addSelectionListener(new ManageUsersListener(this));

        ActionMenuItem manageRolesItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        manageRolesItem.setText("Manage &Roles");
        manageRolesItem.addSelectionListener(new ManageRolesListener(this));

        // Stored functions and current operations are plain SWT MenuItems, unlike their
        // ActionMenuItem neighbours, so no shortcut is set on them. They are still passed to the
        // listener with the rest.
        MenuItem storedFnItem = new MenuItem(connMenuItem, SWT.PUSH);
        storedFnItem.setText("Add / Edit Stored Functions");
        storedFnItem.addSelectionListener(new EditStoredFunctionsListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem databaseStatsItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        databaseStatsItem.setText("Database &Statistics");
        databaseStatsItem.addSelectionListener(new DatabaseStatsListener(this));

        ActionMenuItem collectionStatsItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        collectionStatsItem.setText("Collection S&tatistics");
        collectionStatsItem.addSelectionListener(new CollectionStatsListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        MenuItem currentOpsItem = new MenuItem(connMenuItem, SWT.PUSH);
        currentOpsItem.setText("Current &Operations");
        currentOpsItem.addSelectionListener(new CurrentOperationsListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        // The listener receives all fifteen Database items in a fixed order. Adding, removing or
        // reordering an item here has to match the listener's parameter list.
        connMenuItem.addMenuListener(
                new DatabaseMenuListener(this, addDatabaseItem, copyAllCollectionsItem, pasteCollectionItem,
                        exportCollectionsItem, importCollectionsItem, dropDatabaseItem, addCollectionItem,
                        addViewItem, addGridFsBucketItem, manageUsersItem, manageRolesItem, storedFnItem,
                        databaseStatsItem, collectionStatsItem, currentOpsItem));
    }

    void buildCollectionMenu() {
        MenuItem connMenu = new MenuItem(menuBar, SWT.CASCADE);
        connMenu.setText("Co&llection");

        Menu connMenuItem = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        connMenu.setMenu(connMenuItem);

        // The three "open" items are kept in fields, and each has an icon and a shortcut.
        openCollectionItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        openCollectionItem.setText("&Open Collection Tab");
        // F10 is used with no modifier, so the shortcut is the bare function key.
        openCollectionItem.setShortcut(SWT.F10, true);
        openCollectionItem.addSelectionListener(new OpenCollectionTabListener(this));
        openCollectionItem.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));

        aggregationItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        aggregationItem.setText("Open &Aggregation Screen");
        aggregationItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/aggregation.png"));
        aggregationItem.setShortcut(SWT.F4, true);
        aggregationItem.addSelectionListener(new OpenAggregationScreenListener(this));

        mapReduceItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        mapReduceItem.setText("Open &Map-Reduce");
        mapReduceItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/map_reduce_tz.png"));
        mapReduceItem.setShortcut(SWT.MOD1 + 'M', true);
        mapReduceItem.addSelectionListener(new OpenMapReduceListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem insertDocumentItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        insertDocumentItem.setText("Insert &Document...");
        // Starts disabled. This file keeps no other reference to it than the one passed to
        // ViewMenuListener below.
        insertDocumentItem.setEnabled(false);
        insertDocumentItem.addSelectionListener(new InsertDocumentListener(this));

        MenuItem updateDialogItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        updateDialogItem.setText("Update Dialog...");
        updateDialogItem.addSelectionListener(new UpdateDialogListener(this));

        MenuItem removeDialogItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        removeDialogItem.setText("Remove Dialog...");
        removeDialogItem.addSelectionListener(new RemoveDialogListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        visualQueryItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        visualQueryItem.setText("&Show Visual Query Builder");
        visualQueryItem.setShortcut(SWT.MOD1 + 'B', true);
        // Starts disabled. updateTabItems enables it only while the active control is a
        // QueryResultsPanel or a ShellEditorTab.
        visualQueryItem.setEnabled(false);
        visualQueryItem.addSelectionListener(new ToggleQueryBuilderListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem importCollectionItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        importCollectionItem.setText("&Import...");
        importCollectionItem.addSelectionListener(new ImportCollectionListener(this));

        ActionMenuItem copyCollectionItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        copyCollectionItem.setText("Cop&y Collection");
        copyCollectionItem.addSelectionListener(new CopyCollectionListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem addIndexItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        addIndexItem.setText("Add &Index...");
        addIndexItem.addSelectionListener(new AddIndexListener(this));

        ActionMenuItem modifyValidatorItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        modifyValidatorItem.setText("Add/Edit &Validator...");
        modifyValidatorItem.addSelectionListener(new ModifyValidatorListener(this));

        ActionMenuItem addViewHereItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        addViewHereItem.setText("Add Vie&w Here...");
        addViewHereItem.addSelectionListener(new AddViewHereListener(this));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem collectionStatsItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        collectionStatsItem.setText("S&how Collection Statistics");
        collectionStatsItem.addSelectionListener(new ShowCollectionStatsListener(this));

        // Remains null unless JavaFX is enabled in the settings. The setting is read only when
        // this method runs, and the possibly null item is passed to ViewMenuListener.
        ActionMenuItem analyzeSchemaItem = null;
        if (AppSettings.getInstance().isJavaFxEnabled()) {
            analyzeSchemaItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
            analyzeSchemaItem.setText("&Analyze Schema...");
            analyzeSchemaItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/chart_pie.png"));
            analyzeSchemaItem.addSelectionListener(new AnalyzeSchemaListener(this));
        }

        ActionMenuItem compareItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        compareItem.setText("&Compare To...");
        compareItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/edit_diff.png"));
        // Unlike its neighbours, this listener is given the connection tree rather than this
        // object. The tree is fetched once here, so appWindow must already have it when this menu
        // is built.
        compareItem.addSelectionListener(new CollectionCompareListener(appWindow.getConnectionTree()));

        new MenuItem(connMenuItem, SWT.SEPARATOR);

        ActionMenuItem renameCollectionItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        renameCollectionItem.setText("Rena&me Collection...");
        renameCollectionItem.addSelectionListener(new RenameCollectionListener(this));

        ActionMenuItem clearCollectionItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        clearCollectionItem.setText("C&lear Collection");
        clearCollectionItem.addSelectionListener(new ClearCollectionListener(this));

        ActionMenuItem dropCollectionItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        dropCollectionItem.setText("D&rop Collection");
        dropCollectionItem.addSelectionListener(new DropCollectionsListener(this));

        // The listener also receives the drop-down itself as its last argument, after the fourteen
        // items (analyzeSchemaItem may be null). The three open items and the visual query item
        // are not passed because they live in fields.
        connMenuItem.addMenuListener(
                new ViewMenuListener(this, insertDocumentItem, updateDialogItem, removeDialogItem, importCollectionItem,
                        copyCollectionItem, addIndexItem, modifyValidatorItem, addViewHereItem,
                        collectionStatsItem, analyzeSchemaItem, compareItem, renameCollectionItem, clearCollectionItem,
                        dropCollectionItem, connMenuItem));
    }

    void buildIndexMenu() {
        MenuItem connMenu = new MenuItem(menuBar, SWT.CASCADE);
        connMenu.setText("&Index");

        Menu connMenuItem = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        connMenu.setMenu(connMenuItem);

        // The Index menu holds three items, and all of them are handed to DropIndexMenuListener
        // when the menu is shown.
        ActionMenuItem modifyIndexItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        modifyIndexItem.setText("&Modify Index...");
        modifyIndexItem.addSelectionListener(new OpenIndexTabListener(this));

        ActionMenuItem indexPropertiesItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        indexPropertiesItem.setText("&Show Properties");
        indexPropertiesItem.addSelectionListener(new IndexPropertiesListener(this));

        ActionMenuItem dropIndexItem = new ActionMenuItem(connMenuItem, SWT.PUSH);
        dropIndexItem.setText("&Drop Index");
        dropIndexItem.addSelectionListener(new DropIndexListener(this));

        connMenuItem.addMenuListener(
                new DropIndexMenuListener(this, modifyIndexItem, indexPropertiesItem, dropIndexItem));
    }

    void buildDocumentMenu() {
        MenuItem explorerMenu = new MenuItem(menuBar, SWT.CASCADE);
        explorerMenu.setText("Docu&ment");

        Menu explorerMenuItem = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        explorerMenu.setMenu(explorerMenuItem);

        MenuItem explorerCellItem = new ActionMenuItem(explorerMenuItem, SWT.PUSH);
        explorerCellItem.setText("&Edit Value / Type...");
        explorerCellItem.addSelectionListener(new DocumentToggleListener(this));

        MenuItem removeFieldItem = new ActionMenuItem(explorerMenuItem, SWT.PUSH);
        removeFieldItem.setText("Re&move Field");
        removeFieldItem.addSelectionListener(new FieldRemoveListener(this));

        MenuItem explorerFieldItem = new ActionMenuItem(explorerMenuItem, SWT.PUSH);
        explorerFieldItem.setText("Re&name Field...");
        explorerFieldItem.addSelectionListener(new RenameFieldListener(this));

        MenuItem addNewItem = new ActionMenuItem(explorerMenuItem, SWT.PUSH);
        addNewItem.setText("&Add Field/Value...");
        addNewItem.addSelectionListener(new ElementAddListener(this));

        new MenuItem(explorerMenuItem, SWT.SEPARATOR);

        // This local shadows the field of the same name. Here it is the document JSON viewer,
        // while the field is the View menu's radio item that updateTabItems toggles.
        MenuItem jsonViewItem = new ActionMenuItem(explorerMenuItem, SWT.PUSH);
        jsonViewItem.setText("Vie&w Document (JSON)...");
        jsonViewItem.addSelectionListener(new ViewDocumentJsonListener(this));

        MenuItem explorerJsonItem = new ActionMenuItem(explorerMenuItem, SWT.PUSH);
        explorerJsonItem.setText("Edit Document (&JSON)...");
        explorerJsonItem.addSelectionListener(new EditDocumentJsonListener(this));

        new MenuItem(explorerMenuItem, SWT.SEPARATOR);

        MenuItem removeDocumentItem = new ActionMenuItem(explorerMenuItem, SWT.PUSH);
        removeDocumentItem.setText("&Remove Document");
        removeDocumentItem.addSelectionListener(new DocumentDeleteListener(this));

        // The drop-down is passed first, followed by the eight Document items in an order that
        // does not match the order in which they were added.
        explorerMenuItem.addMenuListener(
                new DocumentEditMenuListener(this, explorerMenuItem, removeDocumentItem, removeFieldItem,
                        explorerJsonItem, jsonViewItem, addNewItem, explorerFieldItem, explorerCellItem));
    }

    void buildGridFsMenu() {
        MenuItem menu = new MenuItem(menuBar, SWT.CASCADE);
        menu.setText("&GridFS");

        Menu menuItem = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        menu.setMenu(menuItem);

        // Only the view-opening item is an ActionMenuItem-typed local. The file items are held as
        // MenuItem and, like it, are passed to ElementMenuListener.
        ActionMenuItem gridFsWindowItem = new ActionMenuItem(menuItem, SWT.PUSH);
        gridFsWindowItem.setText("Open &GridFS View");
        gridFsWindowItem.addSelectionListener(new OpenGridFsViewListener(this));

        new MenuItem(menuItem, SWT.SEPARATOR);

        MenuItem viewFileItem = new ActionMenuItem(menuItem, SWT.PUSH);
        viewFileItem.setText("&View File");
        viewFileItem.addSelectionListener(new ViewSelectedListener(this));

        MenuItem renameFileItem = new ActionMenuItem(menuItem, SWT.PUSH);
        renameFileItem.setText("Re&name File...");
        renameFileItem.addSelectionListener(new RenameSelectedListener(this));

        MenuItem editMetaDataItem = new ActionMenuItem(menuItem, SWT.PUSH);
        editMetaDataItem.setText("Edit &Meta Data...");
        editMetaDataItem.addSelectionListener(new EditSelectedListener(this));

        MenuItem saveFileItem = new ActionMenuItem(menuItem, SWT.PUSH);
        saveFileItem.setText("&Save To Disk...");
        saveFileItem.addSelectionListener(new SaveSelectedEntriesListener(this));

        MenuItem removeFileItem = new ActionMenuItem(menuItem, SWT.PUSH);
        removeFileItem.setText("Re&move File(s)");
        removeFileItem.addSelectionListener(new DeleteSelectedListener(this));

        new MenuItem(menuItem, SWT.SEPARATOR);

        MenuItem addFileItem = new ActionMenuItem(menuItem, SWT.PUSH);
        addFileItem.setText("&Add File(s)...");
        addFileItem.addSelectionListener(new AddFilesListener(this));

        // The listener receives all seven GridFS items and then the drop-down itself.
        menuItem.addMenuListener(
                new ElementMenuListener(this, gridFsWindowItem, viewFileItem, renameFileItem, editMetaDataItem,
                        saveFileItem, removeFileItem, addFileItem, menuItem));
    }

    void buildViewMenu() {
        MenuItem viewMenu = new MenuItem(menuBar, SWT.CASCADE);
        viewMenu.setText("&View");

        Menu viewMenuItem = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        viewMenu.setMenu(viewMenuItem);

        refreshViewItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        refreshViewItem.setText("&Refresh View");
        refreshViewItem.setShortcut(SWT.MOD1 + 'R', true);
        // Starts disabled. updateTabItems enables it when the connection tree has focus or the
        // active control is a RefreshableView.
        refreshViewItem.setEnabled(false);
        refreshViewItem.addSelectionListener(new RefreshFocusListener(this));

        // The step and document-refresh items use SWT.NONE, which SWT treats as a push item. Their
        // state is left to MenuShownListener, not updateTabItems.
        MenuItem refreshDocumentItem = new ActionMenuItem(viewMenuItem, SWT.NONE);
        refreshDocumentItem.setText("Refres&h Document");
        refreshDocumentItem.addSelectionListener(new RefreshDocumentListener(this));

        new MenuItem(viewMenuItem, SWT.SEPARATOR);

        MenuItem stepColumnItem = new ActionMenuItem(viewMenuItem, SWT.NONE);
        stepColumnItem.setText("&Step Into Column");
        stepColumnItem.addSelectionListener(new StepIntoColumnListener(this));

        MenuItem stepCellItem = new ActionMenuItem(viewMenuItem, SWT.NONE);
        stepCellItem.setText("Step Into &Cell");
        stepCellItem.addSelectionListener(new StepIntoCellListener(this));

        MenuItem stepOutItem = new ActionMenuItem(viewMenuItem, SWT.NONE);
        stepOutItem.setText("Step &Out");
        stepOutItem.addSelectionListener(new StepOutListener(this));

        new MenuItem(viewMenuItem, SWT.SEPARATOR);

        // The three layout radio items start disabled and are enabled together only when
        // findDocsView finds a documents view.
        treeViewItem = new ActionMenuItem(viewMenuItem, SWT.RADIO);
        treeViewItem.setEnabled(false);
        treeViewItem.setText("&Tree View");
        treeViewItem.setShortcut(SWT.MOD1 + SWT.ALT + '1', true);

        tableViewItem = new ActionMenuItem(viewMenuItem, SWT.RADIO);
        tableViewItem.setText("Ta&ble View");
        tableViewItem.setEnabled(false);
        tableViewItem.setShortcut(SWT.MOD1 + SWT.ALT + '2', true);

        jsonViewItem = new ActionMenuItem(viewMenuItem, SWT.RADIO);
        jsonViewItem.setText("&JSON View");
        jsonViewItem.setEnabled(false);
        jsonViewItem.setShortcut(SWT.MOD1 + SWT.ALT + '3', true);

        // The layout listeners are attached only after all three radio items exist.
        treeViewItem.addSelectionListener(new TreeLayoutListener(this));
        tableViewItem.addSelectionListener(new TableLayoutListener(this));
        jsonViewItem.addSelectionListener(new JsonLayoutListener(this));

        new MenuItem(viewMenuItem, SWT.SEPARATOR);

        nextTabItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        nextTabItem.setText("Ne&xt Tab");
        nextTabItem.setEnabled(false);
        // Windows gets Ctrl+Tab; other platforms get MOD1+Alt+Right.
        nextTabItem.setShortcut(
                OperatingSystem.isWindows() ? (SWT.CTRL + SWT.TAB) : (SWT.MOD1 + SWT.ALT + SWT.ARROW_RIGHT), true);
        // Next and previous tab start disabled and are enabled only while the session has an
        // active item.
        nextTabItem.addSelectionListener(new TraverseNextListener(this));

        previousTabItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        previousTabItem.setText("&Previous Tab");
        previousTabItem.setEnabled(false);
        previousTabItem.setShortcut(
                OperatingSystem.isWindows() ? (SWT.CTRL + SWT.SHIFT + SWT.TAB) : (SWT.MOD1 + SWT.ALT + SWT.ARROW_LEFT),
                true);
        previousTabItem.addSelectionListener(new TraversePreviousListener(this));

        closeTabItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        closeTabItem.setText("C&lose Tab");
        // On Windows the shortcut is MOD1+F4 (Ctrl+F4), elsewhere MOD1+W. The no-prompt variant
        // below adds Shift on both.
        if (OperatingSystem.isWindows()) {
            closeTabItem.setShortcut(SWT.MOD1 + SWT.F4, true);
        } else {
            closeTabItem.setShortcut(SWT.MOD1 + 'W', true);
        }
        closeTabItem.setEnabled(false);
        closeTabItem.addSelectionListener(new DisableOptionListener(this));

        closeTabNoPromptItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        closeTabNoPromptItem.setText("C&lose Tab (No Pro&mpt)");
        if (OperatingSystem.isWindows()) {
            closeTabNoPromptItem.setShortcut(SWT.MOD1 + SWT.SHIFT + SWT.F4, true);
        } else {
            closeTabNoPromptItem.setShortcut(SWT.MOD1 + SWT.SHIFT + 'W', true);
        }
        closeTabNoPromptItem.setEnabled(false);
        closeTabNoPromptItem.addSelectionListener(new EnableOptionListener(this));

        new MenuItem(viewMenuItem, SWT.SEPARATOR);

        // Both split items start disabled and follow the same active-item test as the tab items in
        // updateTabItems.
        splitVerticalItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        splitVerticalItem.setEnabled(false);
        splitVerticalItem.setText("Split Vertically");
        splitVerticalItem.addSelectionListener(new SplitVerticallyListener(this));

        splitHorizontalItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        splitHorizontalItem.setEnabled(false);
        splitHorizontalItem.setText("Split Horizontally");
        splitHorizontalItem.addSelectionListener(new SplitHorizontallyListener(this));

        new MenuItem(viewMenuItem, SWT.SEPARATOR);

        searchHistoryItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        // Enabled by updateTabItems only while the active control is a QueryResultsPanel.
        searchHistoryItem.setEnabled(false);
        searchHistoryItem.setText("Search Query History...");
        searchHistoryItem.addSelectionListener(new SearchQueryHistoryListener(this));

        new MenuItem(viewMenuItem, SWT.SEPARATOR);

        // Starts enabled with the "Hide" label. updateTabItems never touches it, and it is passed
        // to MenuShownListener with the step items instead.
        ActionMenuItem showGlobalToolbarItem = new ActionMenuItem(viewMenuItem, SWT.PUSH);
        showGlobalToolbarItem.setEnabled(true);
        showGlobalToolbarItem.setText("Hide Global Toolbar");
        showGlobalToolbarItem.setShortcut(SWT.MOD1 + SWT.ALT + 'B', true);
        showGlobalToolbarItem.addSelectionListener(new ShowGlobalToolbarListener(this));

        viewMenuItem
                .addMenuListener(new MenuShownListener(this, viewMenuItem, showGlobalToolbarItem, refreshDocumentItem,
                        stepColumnItem, stepCellItem, stepOutItem));
    }

    /**
     * Returns the first documents view found, checking in a fixed priority: collection editor,
     * current-operations view, the aggregation tab's results panel, then the shell tab's selected
     * result view. For example, with no collection editor and no current-operations view but an
     * open aggregation tab, the aggregation results panel is returned and the shell tab is not
     * consulted. It returns null when none is found.
     */
    final DocumentsViewBase findDocsView() {
        DocumentsViewBase docsView = appWindow.getCollectionEditor(session);
        if (docsView == null) {
            docsView = appWindow.getCurrentOpsView(session);
        }
        if (docsView == null) {
            // A found composite whose results panel is null leaves docsView null, so the search
            // still goes on to the shell tab.
            AggregationComposite agView = appWindow.getAggregationComposite(session);
            if (agView != null) {
                docsView = agView.getResultsPanel();
            }
        }
        if (docsView == null) {
            ShellEditorTab shellView = appWindow.getShellEditorTab(session);
            if (shellView != null) {
                docsView = shellView.getSelectedResultView();
            }
        }
        return docsView;
    }

    /**
     * Enables the items that act on the tab in front, so that they and their shortcuts work while
     * it is there: run when the tab in front changes and when the menus holding them open.
     */
    void updateTabItems() {
        // Returns without changing anything if the session is null or disposed, or if menuBar is
        // null or disposed.
        if (!isSessionReady() || SwtUtils.isNullOrDisposed(menuBar)) {
            return;
        }
        // The fields set below are assigned by buildCollectionMenu and buildViewMenu, so those
        // must have run on this instance.
        Control active = session.getActiveControl();
        // For example, with a collection editor tab in front, docsView is true and the three
        // layout items are enabled. With no active item, tab is false and the next, previous,
        // close and split items are all disabled.
        boolean docsView = findDocsView() != null;
        boolean tab = session.getActiveItem() != null;
        visualQueryItem.setEnabled(active instanceof QueryResultsPanel || active instanceof ShellEditorTab);
        // Refresh is allowed whenever the connection tree has focus, even if the active control is
        // not a RefreshableView.
        refreshViewItem.setEnabled(appWindow.getConnectionTree().hasFocus() || active instanceof RefreshableView);
        treeViewItem.setEnabled(docsView);
        tableViewItem.setEnabled(docsView);
        jsonViewItem.setEnabled(docsView);
        nextTabItem.setEnabled(tab);
        previousTabItem.setEnabled(tab);
        closeTabItem.setEnabled(tab);
        closeTabNoPromptItem.setEnabled(tab);
        splitVerticalItem.setEnabled(tab);
        splitHorizontalItem.setEnabled(tab);
        searchHistoryItem.setEnabled(active instanceof QueryResultsPanel);
    }

    void buildHelpMenu() {
        MenuItem helpMenu = new MenuItem(menuBar, SWT.CASCADE);
        helpMenu.setText("&Help");

        Menu helpMenuItem = new Menu(menuBar.getShell(), SWT.DROP_DOWN);
        helpMenu.setMenu(helpMenuItem);

        // The license manager item is always present, whatever the platform or edition.
        ActionMenuItem licenseManagerItem = new ActionMenuItem(helpMenuItem, SWT.PUSH);
        licenseManagerItem.setText("&License Manager...");
        licenseManagerItem.addSelectionListener(new ShowLicenseListener(this));

        // About is added only off macOS. On macOS, ShowAboutAction goes to the application-menu
        // hook when buildFileMenu runs with inAppState true.
        if (!OperatingSystem.isMac()) {
            new MenuItem(helpMenuItem, SWT.SEPARATOR);
            MenuItem aboutMenuItem = new MenuItem(helpMenuItem, SWT.PUSH);
            aboutMenuItem.setText("&About...");
            aboutMenuItem.addSelectionListener(new ShowAboutListener(this));
        }

        new MenuItem(helpMenuItem, SWT.SEPARATOR);

        featureGalleryItem = new ActionMenuItem(helpMenuItem, SWT.PUSH);
        featureGalleryItem.setText("Feature Gallery");
        featureGalleryItem.addSelectionListener(new FeaturesDialogListener(this));

        whatsNewItem = new ActionMenuItem(helpMenuItem, SWT.PUSH);
        whatsNewItem.setText("What's New");
        whatsNewItem.addSelectionListener(new WhatsNewListener(this));

        final ActionMenuItem checkUpdatesItem = new ActionMenuItem(helpMenuItem, SWT.PUSH);
        checkUpdatesItem.setText("Check for Updates...");
        checkUpdatesItem.addSelectionListener(new CheckUpdatesListener(this, checkUpdatesItem));

        // The limited-edition check comes first and takes precedence: its suffix is added and the
        // policy is not read. Otherwise only a policy value of true disables the item, and
        // Boolean.TRUE.equals treats a null (unset) value the same as false.
        if (AppSupport.loadBuildInfo().isLimitedEdition()) {
            checkUpdatesItem.setEnabled(false);
            // The suffix is appended to the current label, giving "Check for Updates... (not
            // available in this edition)".
            checkUpdatesItem.setText(checkUpdatesItem.getText() + " (not available in this edition)");
        } else {
            Boolean isDisableManualUpdate = (PolicyReader.readBoolean("DisableManualUpdate"));
            if (Boolean.TRUE.equals(isDisableManualUpdate)) {
                checkUpdatesItem.setText(checkUpdatesItem.getText() + " (Disabled by Administrator)");
                checkUpdatesItem.setEnabled(false);
            }
        }

        new MenuItem(helpMenuItem, SWT.SEPARATOR);

        // The four items below are plain MenuItems with fixed labels. No listener receives them,
        // so their state never changes after build.
        MenuItem installLicenseItem = new MenuItem(helpMenuItem, SWT.PUSH);
        installLicenseItem.setText("Install a Studio 3T License");
        installLicenseItem.addSelectionListener(new InstallHowtoListener(this));

        MenuItem gettingStartedItem = new MenuItem(helpMenuItem, SWT.PUSH);
        gettingStartedItem.setText("Getting Started with Studio 3T");
        gettingStartedItem.addSelectionListener(new GettingStartedListener(this));

        MenuItem sqlHowtoItem = new MenuItem(helpMenuItem, SWT.PUSH);
        sqlHowtoItem.setText("How to Query MongoDB with SQL");
        sqlHowtoItem.addSelectionListener(new SqlHowtoListener(this));

        MenuItem migrationItem = new MenuItem(helpMenuItem, SWT.PUSH);
        migrationItem.setText("Migration From SQL");
        migrationItem.addSelectionListener(new OpenMigrationTutorialListener(this));
    }

    /**
     * Only the menu's direct items are changed, and items inside cascaded submenus are left alone.
     * Exceptions are matched with List.contains, and an empty exceptions list changes every item.
     * For example, setMenuItemsEnabled(menu, false, pasteItem) disables everything except
     * pasteItem.
     */
    public static void setMenuItemsEnabled(Menu menu, boolean enabled, MenuItem... exceptions) {
        MenuItem[] items = menu.getItems();
        for (MenuItem item : items) {
            if (!Arrays.asList(exceptions).contains(item)) {
                item.setEnabled(enabled);
            }
        }
    }

    /**
     * Passing 0 to setAccelerator removes each item's key binding. Direct items only are affected,
     * and items in exceptions keep their bindings under the same matching rule as
     * setMenuItemsEnabled.
     */
    public static void clearAccelerators(Menu menu, MenuItem... exceptions) {
        MenuItem[] items = menu.getItems();
        for (MenuItem item : items) {
            if (!Arrays.asList(exceptions).contains(item)) {
                item.setAccelerator(0);
            }
        }
    }

    public void disableFeatureGallery() {
        // featureGalleryItem is null until buildHelpMenu runs and disposed once the menu goes
        // away. In either case this call does nothing.
        if (!SwtUtils.isNullOrDisposed(featureGalleryItem)) {
            featureGalleryItem.setEnabled(false);
        }
    }

    public void disableWhatsNew() {
        // Follows the same rule as disableFeatureGallery: before the Help menu is built, or after
        // it is disposed, the call does nothing.
        if (!SwtUtils.isNullOrDisposed(whatsNewItem)) {
            whatsNewItem.setEnabled(false);
        }
    }

    public boolean isSessionReady() {
        // updateTabItems checks this before reading the session's active control and item.
        return session != null && !session.isDisposed();
    }

}
