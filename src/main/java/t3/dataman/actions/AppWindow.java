package t3.dataman.actions;

import t3.dataman.filter.ui.GridFsView;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.function.BiFunction;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.solrinia.view.DocumentController;
import app.task.SqlImportTask;
import app.task.MigrationFromSqlTask;
import app.compare.ui.ComparisonSet;
import app.compare.ui.ComparisonTaskRunner;
import app.task.CompareSyncTask;
import app.mongo.tools.MongoRestore;
import app.mongo.tools.MongoDump;
import app.utils.export.DocumentInsertionMode;
import app.utils.ExportRunner;
import app.utils.export.ExportJob;
import app.utils.export.ExportWizard;
import app.utils.export.FileNameOptions;
import app.utils.export.PathExportDestination;
import app.utils.export.BaseExpressionHandler;
import app.utils.export.ImportOptions;
import app.utils.export.ImportFormatDialog;
import app.utils.NamedThread;
import app.solrinia.view.AnalysisTab;
import app.utils.ConnectionAware;
import app.utils.docsview.Exportable;
import app.task.ArchiveImportTask;
import app.task.BsonImportTask;
import app.task.CollectionImportTask;
import app.task.CsvImportTask;
import app.task.FolderImportTask;
import app.task.JsonImportTask;
import app.utils.AppSupport;
import app.utils.StudioFeature;
import app.utils.FileFilter;
import app.utils.ScriptActions;
import app.utils.ScriptLanguage;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.connman.description.ConnectionInfo;
import com.mongodb.connection.ClusterConnectionMode;
import app.utils.connman.ViewDefinition;
import db.veltavio.SqlConnection;
import t3.dataman.actions.welcome.WelcomeTab;
import t3.dataman.aggregation.AggregationComposite;
import t3.dataman.currentops.CurrentOpsView;
import t3.dataman.editor.listeners.ShellEditorTab;
import t3.dataman.functions.StoredFunctionsPanel;
import t3.dataman.index.IndexEditor;
import t3.dataman.mapreduce.MapReduceTab;
import t3.dataman.mongodb.app.AppController;
import t3.dataman.notification.NotificationBar;
import t3.dataman.roles.RolesPanel;
import t3.dataman.roles.UserManagerPanel;
import t3.dataman.serverstatus.CollectionStatsPaged;
import t3.dataman.serverstatus.CollectionStatsView;
import t3.dataman.serverstatus.DatabaseStatsView;
import t3.dataman.serverstatus.DocumentViewBase;
import t3.dataman.serverstatus.IndexPropertiesView;
import t3.dataman.serverstatus.ServerBuildInfoView;
import t3.dataman.serverstatus.ServerStatusPanel;
import t3.dataman.serverstatus.ServerStatusView;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ad.tabfolder.DockAreaRegistry;
import t3.utils.ad.tabfolder.DragTabFolder;
import t3.utils.bookmark.SearchHost;
import t3.utils.export.bsonimport.BsonImportPanel;
import t3.utils.export.bsonimport.ArchiveImportPanel;
import t3.utils.export.bsonimport.JsonImportPanel;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.prefs.LicenseType;
import t3.utils.gui.prefs.PreferencesDialog;
import t3.utils.index.CollectionIndexes;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.GroupChildNode;
import t3.utils.navigator.IndexNode;
import t3.utils.navigator.ViewNode;
import t3.utils.operations.OperationTracker;
import t3.utils.operations.OperationTreeView;
import t3.utils.settings.AppSettings;
import t3.utils.ui.SwtUtils;
import t3.common.lic.dialog.LicenseManagementDialog;

/**
 * The main window: the connection tree on the left, the tabbed editor area and the operations
 * panel on the right, the main menu bar, the global toolbar and the notification bar. There is one
 * instance per run, created by create and reached through getInstance.
 */
public class AppWindow {

    /**
     * Set by create; null until then, and replaced if create runs again.
     */
    private static AppWindow instance;

    /** Weights of the tree and the editor side while the tree is shown. */
    private static final int[] TREE_WEIGHTS = {22, 78};

    /** Weights of the editor area and the operations panel while the panel is shown. */
    private static final int[] EDITOR_WEIGHTS = {80, 20};

    /** Key of the main window in the stored window layouts. */
    private static final String WINDOW_ID = "main-window";

    final Display display;
    Shell shell;

    /** The controller, under the three views its callers take of it. */
    public AppController app;
    public DataManagerHost appController;
    public SearchHost context;

    public DockAreaRegistry tabFolder;
    public OperationTracker progressManager;
    OperationTreeView operationsView;
    SashForm mainSash;
    SashForm editorSash;
    ConnectionTreePane tree;
    MainMenuBar menuBar;
    ToolBar toolBar;
    ToolBar expandStrip;
    ToolItem connectItem;
    private ToolItem shellItem;
    private ToolItem compareItem;
    private ToolItem schemaItem;
    private ToolItem exportItem;
    ToolItem sqlMigrationItem;
    NotificationBar details;
    Image[] windowIcons;
    WelcomeTab view;
    DocumentController solriNia;

    /**
     * Read by computeWeights and toggleConnections; changed only by expandConnections and
     * collapseConnections.
     */
    private boolean treeVisible = true;
    /**
     * Makes startup run its work once, even if it is called again.
     */
    private boolean started = false;
    /**
     * The shell last activated by a view; getRefreshContext falls back to the main shell when it
     * is null or disposed.
     */
    private Shell activeShell;
    /**
     * A daemon timer, so it never keeps the program alive; handleClose cancels it.
     */
    private final Timer notificationTimer = new Timer("NotificationUpdate", true);

    private AppWindow(Display display) {
        this.display = display;
    }

    public static AppWindow getInstance() {
        return instance;
    }

    /**
     * Builds the window and its parts; the shell is opened later by open().
     */
    public static AppWindow create(Display display) {
        // Assigned before createContents, so getInstance already answers while the parts are being
        // built.
        instance = new AppWindow(display);
        instance.createContents();
        return instance;
    }

    private void createContents() {
        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText(AppSupport.getName());
        // the window's own images, freed with it by ImageDisposeListener (missing files stay null)
        windowIcons = Arrays.stream(new String[] { "16x16", "32x32", "64x64" })
                .map(size -> ImageDescriptor.createFromFile(AppWindow.class, "/t3/utils/fc/app/" + size + "/app.png").createImage(false))
                .toArray(Image[]::new);
        // Icons whose file was missing are left out, as the shell takes no null entry among its
        // images.
        shell.setImages(Arrays.stream(windowIcons).filter(i -> i != null).toArray(Image[]::new));
        GridLayout layout = new GridLayout(1, false);
        // No margins or spacing, so the toolbar, notification bar and sash sit edge to edge.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);
        shell.addShellListener(new ShellCloseListener(this));

        // Created first, so the toolbar is the top row of the shell's one-column grid.
        createToolBar();

        details = new NotificationBar(shell, SWT.NONE);
        details.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        mainSash = new SashForm(shell, SWT.HORIZONTAL | SWT.SMOOTH);
        mainSash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        tree = new ConnectionTreePane(mainSash, this);
        tree.addCollapseItem(new CollapseConnectionsListener(this));
        // The toolbar is built before the tree, so its tree action is attached now.
        shellItem.addSelectionListener(new IntelliShellToolbarSelectionListener(tree));
        // opens a new compare and sync tab
        compareItem.addSelectionListener(new CollectionCompareListener(tree));

        editorSash = new SashForm(mainSash, SWT.VERTICAL | SWT.SMOOTH);
        Composite editorArea = new Composite(editorSash, SWT.NONE);
        GridLayout editorLayout = new GridLayout(2, false);
        editorLayout.marginWidth = 0;
        editorLayout.marginHeight = 0;
        editorLayout.horizontalSpacing = 0;
        editorArea.setLayout(editorLayout);
        createExpandStrip(editorArea);
        // The callback refreshes the toolbar for the main shell whenever the folders report an
        // item.
        tabFolder = new SelectionAwareControl(this, editorArea, true, item -> configureForNone(shell));

        // Created after the editor area, so the panel is the sash's second child;
        // hideOperationsPanel relies on child 0 being the editor area.
        createOperationsPanel(editorSash);
        // Set only after both children exist, since a sash takes one weight per child.
        editorSash.setWeights(EDITOR_WEIGHTS);

        mainSash.setWeights(computeWeights());
        mainSash.addListener(SWT.Resize, new SashWeightListener(this));

        menuBar = new MainMenuBar(this, tabFolder);
        menuBar.create();

        // Frees the window icons together with the shell.
        shell.addDisposeListener(new ImageDisposeListener(this));
        // The size of the restored window; the stored maximized flag, true by default, is applied
        // after it.
        shell.setSize(1280, 800);
        shell.setMaximized(AppSettings.getInstance().getMetaSettings().isMaximized(WINDOW_ID, true));
    }

    /**
     * A narrow strip left of the editor area, shown while the connection tree is collapsed; a click
     * on it brings the tree back.
     */
    private void createExpandStrip(Composite parent) {
        expandStrip = new ToolBar(parent, SWT.FLAT | SWT.VERTICAL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, false, true);
        // Left out of the layout while hidden so it takes no width; showExpandStrip flips
        // visibility and exclusion together.
        data.exclude = true;
        expandStrip.setLayoutData(data);
        expandStrip.setVisible(false);
        ToolItem expandItem = new ToolItem(expandStrip, SWT.PUSH);
        expandItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/level_right_edited.png"));
        expandItem.setToolTipText("Shows the connections pane");
        expandItem.addSelectionListener(new ExpandConnectionsListener(this));
        // A click on the bare strip expands the tree too, not only one on its item.
        expandStrip.addMouseListener(new ExpandStripMouseListener(this));
    }

    /**
     * The operations panel below the editor area: a header with clear and hide buttons over the
     * tree of running and finished operations. Double-clicking the header hides the panel.
     */
    private void createOperationsPanel(Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        // Two columns: the title and the buttons in the first row, the operations tree spanning
        // both below.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);

        org.eclipse.swt.widgets.Label title = new org.eclipse.swt.widgets.Label(panel, SWT.NONE);
        title.setText("Operations");
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        title.addMouseListener(new OperationsTitleDoubleClickListener(this));

        ToolBar bar = new ToolBar(panel, SWT.FLAT);
        ToolItem clearItem = new ToolItem(bar, SWT.PUSH);
        clearItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/clear.png"));
        clearItem.setToolTipText("Remove finished operations");
        clearItem.addSelectionListener(new ClearSelectionListener(this));
        ToolItem hideItem = new ToolItem(bar, SWT.PUSH);
        hideItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/close.png"));
        hideItem.setToolTipText("Hide the operations panel");
        hideItem.addSelectionListener(new HideOperationsPanelListener(this));

        progressManager = new OperationTracker();
        operationsView = new OperationTreeView(panel, progressManager);
        operationsView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // The tracker and the view refer to each other, so the view is handed over once both
        // exist.
        progressManager.setView(operationsView);
    }

    private void createToolBar() {
        toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        toolBar.addMouseListener(new WindowDoubleClickListener(this));

        connectItem = new ToolItem(toolBar, SWT.DROP_DOWN);
        connectItem.setText("Connect");
        connectItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/connect.png"));
        // A drop-down item; the listener is given the toolbar to place the recent connections
        // menu.
        connectItem.addSelectionListener(new RecentConnectionsDropDownListener(this, toolBar));

        new ToolItem(toolBar, SWT.SEPARATOR);

        shellItem = new ToolItem(toolBar, SWT.PUSH);
        shellItem.setText("IntelliShell");
        shellItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/intellishell.png"));

        compareItem = new ToolItem(toolBar, SWT.PUSH);
        compareItem.setText("Compare");
        compareItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/compare.png"));

        schemaItem = new ToolItem(toolBar, SWT.PUSH);
        schemaItem.setText("Schema");
        schemaItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/schema.png"));
        schemaItem.addSelectionListener(new SolriNiaListener(this));

        sqlMigrationItem = new ToolItem(toolBar, SWT.DROP_DOWN);
        sqlMigrationItem.setText("SQL Migration");
        sqlMigrationItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/sql_migration.png"));
        sqlMigrationItem.addSelectionListener(new MigrationMenuOpener(this, toolBar));

        exportItem = new ToolItem(toolBar, SWT.PUSH);
        exportItem.setText("Export");
        exportItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/export.png"));
        exportItem.addSelectionListener(new ExportSelectedListener(this));

        ToolItem importItem = new ToolItem(toolBar, SWT.PUSH);
        importItem.setText("Import");
        importItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/import.png"));
        importItem.addSelectionListener(new ToolbarImportListener(this));

        ToolItem tasksItem = new ToolItem(toolBar, SWT.PUSH);
        tasksItem.setText("Tasks");
        tasksItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/tasks.png"));
        tasksItem.addSelectionListener(new ToolbarTasksListener(this));

        ToolItem operationsItem = new ToolItem(toolBar, SWT.PUSH);
        operationsItem.setText("Operations");
        operationsItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/operations.png"));
        operationsItem.addSelectionListener(new ShowDetailsListener(this));

        new ToolItem(toolBar, SWT.SEPARATOR);

        ToolItem feedbackItem = new ToolItem(toolBar, SWT.PUSH);
        feedbackItem.setText("Feedback");
        feedbackItem.setImage(ImageCache.getImage("/t3/utils/fc/toolbar/24x24/feedback.png"));
        feedbackItem.addSelectionListener(new FeedbackLinkListener(this));

    }

    // ------------------------------------------------------------------ lifecycle

    public void open() {
        shell.open();
    }

    public Shell getShell() {
        return shell;
    }

    /**
     * Runs the start work that waits for the welcome dialogs: the first-start wizard with the
     * license agreement (declining it ends the program), the license check with the trial that a
     * first start grants, the license wizard when no license is in force or the trial offer for
     * smaller licenses, and the connection manager when it is set to open on start.
     */
    public void startup() {
        // Later calls return at once, so no license dialog is shown twice.
        if (started) {
            return;
        }
        started = true;
        // The wizard runs only for a version not yet accepted; closing it without accepting ends
        // the program before any license work.
        if (!AppSettings.getInstance().isVersionAccepted(AppSupport.loadBuildInfo().getVersion())
                && !new t3.dataman.license.ui.SettingsImportWizard().open()) {
            exitApplication();
            return;
        }
        t3.common.license.LicenseManager2 licenses = new t3.common.license.LicenseManager2();
        licenses.startupCheck();
        licenses.autoActivateTrial();
        // Reloaded after the trial step, so the effective license below already reflects it.
        AppSupport.reloadLicenseState();
        t3.common.license.License effective = AppSupport.getEffectiveLicense();
        // No license in force: the license wizard opens and the state is reloaded afterwards; the
        // Enterprise check below still applies.
        if (!effective.getStatus().isActive()) {
            new t3.dataman.license.ui.LicenseWizard().open();
            AppSupport.reloadLicenseState();
        } else if (!effective.isTrial() && !effective.isEnterprise() && licenses.canReactivateTrial()
                && new t3.common.license.TrialPrompt(AppSupport.getLicenseInfo(), effective.getEdition(),
                        effective instanceof t3.common.license.NonCommercialLicense).promptTrial()) {
            // A user of a smaller license who accepts the offer gets the short trial of this
            // version.
            licenses.reactivateTrial();
            AppSupport.reloadLicenseState();
        }
        // An Enterprise-only build runs under an Enterprise license in force: the license manager
        // may install one, else the program ends.
        while (AppSupport.loadBuildInfo().isEnterpriseOnly() && !(AppSupport.getEffectiveLicense().isEnterprise()
                && AppSupport.getEffectiveLicense().getStatus().isActive())) {
            // Anything but OK ends the program; after OK the license manager opens and the loop
            // checks again, repeating until a fitting license is in force.
            if (new t3.common.lic.dialog.EnterpriseRequiredDialog(shell).open() != org.eclipse.jface.window.Window.OK) {
                exitApplication();
                return;
            }
            LicenseManagementDialog.show(shell);
            AppSupport.reloadLicenseState();
        }
        // The notification area follows the license from now on, checked again every hour.
        notificationTimer.schedule(new NotificationUpdateTask(this), 0, 60 * 60 * 1000L);
        // The connection manager opens last, after every license dialog.
        if (AppSettings.getInstance().isShowConnectionManagerOnStartup()) {
            app.showConnectDialog();
        }
    }

    public void setController(AppController controller) {
        // All three fields hold the same controller; the welcome tab, if already built, is given
        // it too.
        this.app = controller;
        this.appController = controller;
        this.context = controller;
        if (view != null) {
            view.setModel(controller);
        }
    }

    public void setTreeInput(List connectionNodes) {
        tree.getViewer().setInput(connectionNodes);
    }

    public void setSolriNia(DocumentController controller) {
        this.solriNia = controller;
        // Queries from an analysis result open the analysed collection in a new tab.
        controller.setQueryListener(this::openAnalysisDocuments);
    }

    boolean canClose() {
        // Asks about running operations first; only after a yes are the dock areas closed, and
        // each of those may still refuse.
        return confirmExit() && DockAreaRegistry.closeAllManagers();
    }

    void handleClose() {
        notificationTimer.cancel();
        // Stored under WINDOW_ID, where createContents reads it on the next start.
        AppSettings.getInstance().getMetaSettings().setMaximized(WINDOW_ID, shell.getMaximized());
        AppSettings.getInstance().save();
    }

    boolean confirmExit() {
        // Only running operations make the exit worth a question.
        if (!ConnectionManager.getInstance().hasActiveTasks()) {
            return true;
        }
        return Dialogs.confirmWithLabel(shell, "Exit",
                "Some operations are still running. Exiting will stop them. Exit anyway?", "E&xit");
    }

    void exitApplication() {
        // Stores the window state as a normal close does, then disposes the shell without asking
        // anything.
        handleClose();
        shell.dispose();
    }

    // ------------------------------------------------------------------ layout

    void updateMaximized() {
        shell.setMaximized(!shell.getMaximized());
    }

    int[] computeWeights() {
        // A hidden tree gives all width to the editor side; both weight pairs add up to 100.
        return treeVisible ? TREE_WEIGHTS : new int[] {0, 100};
    }

    void expandConnections() {
        treeVisible = true;
        // Ends the maximized editor side before the tree's share is restored.
        mainSash.setMaximizedControl(null);
        mainSash.setWeights(computeWeights());
        showExpandStrip(false);
    }

    void collapseConnections() {
        treeVisible = false;
        // Maximizing the editor side hides the tree without disposing it; the stored weights are
        // left as they are.
        mainSash.setMaximizedControl(editorSash);
        showExpandStrip(true);
    }

    private void showExpandStrip(boolean visible) {
        expandStrip.setVisible(visible);
        ((GridData) expandStrip.getLayoutData()).exclude = !visible;
        // Relayouts at once, so the strip's width is taken or given back.
        expandStrip.getParent().layout(true, true);
    }

    public void toggleConnections() {
        if (treeVisible) {
            collapseConnections();
        } else {
            expandConnections();
        }
    }

    public void hideOperationsPanel() {
        // Child 0 of the editor sash is the editor area, created before the operations panel.
        editorSash.setMaximizedControl(editorSash.getChildren()[0]);
    }

    public void showTaskPanel() {
        editorSash.setMaximizedControl(null);
        // Back to the default 80/20 split, whatever the user had dragged before.
        editorSash.setWeights(EDITOR_WEIGHTS);
    }

    boolean isToolBarVisible() {
        return toolBar.getVisible();
    }

    void toggleToolBar() {
        boolean visible = !toolBar.getVisible();
        toolBar.setVisible(visible);
        ((GridData) toolBar.getLayoutData()).exclude = !visible;
        shell.layout(true, true);
    }

    ToolBar getToolbar() {
        return toolBar;
    }

    /**
     * Enables the push items of the toolbar by the flags, in order; the connect item stays
     * enabled.
     */
    void applyPanelSettings(ToolBar bar, boolean[] flags) {
        int index = 0;
        for (ToolItem item : bar.getItems()) {
            // Separators and the connect item take no flag, so flags[0] is the IntelliShell item,
            // flags[1] the Compare item, and so on in toolbar order.
            if (item == connectItem || (item.getStyle() & SWT.SEPARATOR) != 0) {
                continue;
            }
            // Items beyond the end of flags are disabled.
            item.setEnabled(index < flags.length && flags[index]);
            index++;
        }
    }

    void enableAllItems() {
        // Includes separators and the connect item.
        for (ToolItem item : toolBar.getItems()) {
            item.setEnabled(true);
        }
    }

    /**
     * Enables or disables the global toolbar items that work on the tree selection, for the given
     * shell.
     */
    public void setFlagsEnabled(boolean enabled, Shell target) {
        // Calls for other shells are ignored, as are calls before the toolbar exists.
        if (target != shell || toolBar == null) {
            return;
        }
        shellItem.setEnabled(enabled);
        schemaItem.setEnabled(enabled);
        exportItem.setEnabled(enabled);
    }

    /**
     * Sets the global toolbar for what is selected in the tree and what the active tab offers:
     * IntelliShell needs a tree selection, schema analysis a collection or view, export a tree
     * selection or an exportable tab.
     */
    private void updateToolBar(Shell target) {
        // the tabs are disposed after the toolbar when the window closes
        if (target != shell || toolBar == null || toolBar.isDisposed() || tree == null) {
            return;
        }
        Object node = selectedNode();
        Control active = tabFolder == null ? null : tabFolder.getActiveControl();
        shellItem.setEnabled(node != null);
        schemaItem.setEnabled(node instanceof CollectionNode || node instanceof ViewNode);
        exportItem.setEnabled(node != null || active instanceof Exportable);
    }

    /**
     * Each configure variant only refreshes the toolbar from the current tree selection and active
     * tab.
     */
    public void configureForServer(Shell target) {
        updateToolBar(target);
    }

    public void configureForCollection(Shell target) {
        updateToolBar(target);
    }

    public void configureForDocument(Shell target) {
        updateToolBar(target);
    }

    public void configureForIndexes(Shell target) {
        updateToolBar(target);
    }

    public void configureForReferences(Shell target) {
        updateToolBar(target);
    }

    public void configureForRoles(Shell target) {
        updateToolBar(target);
    }

    public void configureForServerStats(Shell target) {
        updateToolBar(target);
    }

    public void configureForSession(Shell target) {
        updateToolBar(target);
    }

    public void configureForValidators(Shell target) {
        updateToolBar(target);
    }

    public void configureForNone(Shell target) {
        updateToolBar(target);
    }

    public void onViewActivated(Shell target) {
        // Remembers the view's shell for getRefreshContext before the toolbar is updated.
        setActiveShell(target);
        configureForServer(target);
    }

    public void updateState(Shell target) {
        configureForRoles(target);
    }

    public void setActiveShell(Shell target) {
        this.activeShell = target;
    }

    void onDockSelectionChanged(SelectionAwareControl registry) {
        if (menuBar != null) {
            // The menu bar follows the selected dock area first; the toolbar is then set for that
            // area's shell.
            menuBar.setSession(registry);
            menuBar.updateTabItems();
        }
        updateToolBar(registry.getShell());
    }

    // ------------------------------------------------------------------ accessors

    public ConnectionTreePane getConnectionTree() {
        return tree;
    }

    public ConnectionTreePane getEditorArea() {
        return tree;
    }

    public NotificationBar getDetailsPanel() {
        return details;
    }

    public Shell getRefreshContext() {
        // Falls back to the main shell when no view shell was set or it has been closed.
        return activeShell != null && !activeShell.isDisposed() ? activeShell : shell;
    }

    private static <T> T active(DockAreaRegistry registry, Class<T> type) {
        // A null registry, or no control of that type, gives null; cast lets null through.
        return registry == null ? null : type.cast(registry.getControlOfType(type));
    }

    public QueryResultsPanel getCollectionEditor(DockAreaRegistry registry) {
        return active(registry, QueryResultsPanel.class);
    }

    public ViewTab getViewEditor(DockAreaRegistry registry) {
        return active(registry, ViewTab.class);
    }

    public CurrentOpsView getCurrentOpsView(DockAreaRegistry registry) {
        return active(registry, CurrentOpsView.class);
    }

    public DocumentViewBase getDocumentView(DockAreaRegistry registry) {
        return active(registry, DocumentViewBase.class);
    }

    public ShellEditorTab getShellEditorTab(DockAreaRegistry registry) {
        return active(registry, ShellEditorTab.class);
    }

    public AggregationComposite getAggregationComposite(DockAreaRegistry registry) {
        return active(registry, AggregationComposite.class);
    }

    public MapReduceTab getMapReduceTab(DockAreaRegistry registry) {
        return active(registry, MapReduceTab.class);
    }

    public GridFsView getGridFsView(DockAreaRegistry registry) {
        return active(registry, GridFsView.class);
    }

    /**
     * The save button of a collection view saves its query as a script.
     */
    public void saveCollectionQuery(ScriptActions script) {
        saveScript(script);
    }

    public void saveCollectionQueryToNewFile(ScriptActions script) {
        saveScriptToNewFile(script);
    }

    // ------------------------------------------------------------------ tabs

    /**
     * Opens a control in a new closable tab at the front of the active folder and shows it.
     */
    private <T> T openTab(String title, String icon, BiFunction<DragTabFolder, ClosableTab, T> factory) {
        DragTabFolder folder = tabFolder.getActiveFolder();
        // Index 0 puts the new tab first in the active folder.
        ClosableTab item = tabFolder.addItem(folder, SWT.NONE, 0, true);
        item.setText(title);
        if (icon != null) {
            item.setImage(ImageCache.getImage(icon));
        }
        // The factory gets the folder as parent and the new tab; its result has to be a Control
        // for the casts below.
        T control = factory.apply(folder, item);
        item.setControl((Control) control);
        // Selected and focused before the caller runs its query or refresh on the control.
        tabFolder.selectItem(item);
        ((Control) control).setFocus();
        return control;
    }

    public void openCollectionView(MongoConnection connection, String database, String collection) {
        openCollectionView(connection, database, collection, null);
    }

    /**
     * Opens the collection in a new tab and runs the query there, the default one when it is null.
     */
    public void openCollectionView(MongoConnection connection, String database, String collection, String query) {
        QueryResultsPanel panel = openTab(collection, "/t3/utils/fc/connection/16x16/collection.png",
                (folder, item) -> new QueryResultsPanel(folder, this, connection, item, database, collection));
        // A given query replaces the default before the first run.
        if (query != null) {
            panel.setQuery(query);
        }
        panel.runQuery();
    }

    /**
     * Shows the documents behind a node of a schema analysis result: the analysed collection with
     * the node's query.
     */
    public void openAnalysisDocuments(app.stats.histogram.AnalysisResult result, String query) {
        t3.model.DbNode target = result.getTarget();
        // Nothing opens when the analysed target has no live connection.
        target.getConnection().ifPresent(
                connection -> openCollectionView(connection, target.getDatabaseName(), target.getName(), query));
    }

    /**
     * Opens the collection in a tab of its own folder, split off the active one.
     */
    public void openCollectionViewSplit(MongoConnection connection, String database, String collection) {
        openCollectionView(connection, database, collection);
        // The tab just opened is the active one, so it is the one split off.
        ClosableTab item = tabFolder.getActiveItem();
        if (item != null) {
            tabFolder.splitItem(item, SWT.HORIZONTAL);
        }
    }

    public void openViewTab(MongoConnection connection, String database, ViewDefinition viewDefinition) {
        openTab(viewDefinition.name, "/t3/utils/fc/connection/16x16/view_tz.png",
                (folder, item) -> new ViewTab(folder, this, connection, item, database, viewDefinition)).runQuery();
    }

    /**
     * Opens the view's pipeline in the aggregation editor.
     */
    public void openViewInAggregationEditor(MongoConnection connection, String database, ViewDefinition viewDefinition) {
        openTab(viewDefinition.name, "/t3/utils/fc/16x16/aggregate.png",
                (folder, item) -> AggregationComposite.createFromView(folder, SWT.NONE, connection, database, viewDefinition, this));
    }

    public void editView(ViewNode node) {
        openViewInAggregationEditor(node.getConnectionManager(), node.getDatabaseName(), node.getViewInfo());
    }

    public void openCreateView(MongoConnection connection, String database, String collection) {
        // Without a collection an empty name is passed, never null.
        openTab("New View", "/t3/utils/fc/16x16/aggregate.png",
                (folder, item) -> AggregationComposite.createView(folder, SWT.NONE, connection, database,
                        collection == null ? "" : collection, this));
    }

    public void openAggregationScreen(DockAreaRegistry registry, MongoConnection connection, String database, String collection) {
        // Titled with the collection, or with the database when no collection is given.
        openTab(collection == null ? database : collection, "/t3/utils/fc/16x16/aggregate.png",
                (folder, item) -> {
                    AggregationComposite composite = AggregationComposite.createAggregation(folder, SWT.NONE, connection, database, collection, this);
                    composite.setTabItem(item);
                    return composite;
                });
    }

    public void openMapReduce(DockAreaRegistry registry, MongoConnection connection, String database, String script,
            String query, String sort, String limit) {
        openTab(MapReduceTab.OPEN_TITLE, "/t3/utils/fc/16x16/map_reduce_tz.png",
                (folder, item) -> new MapReduceTab(folder, this, connection, database, script, query, sort, limit));
    }

    public void openGridFsTab(MongoConnection connection, String database, String bucket) {
        openTab(bucket, "/t3/utils/fc/connection/16x16/gridfs.png",
                (folder, item) -> new GridFsView(folder, connection, database, bucket));
    }

    public ShellEditorTab openIntelliShell(DockAreaRegistry registry, MongoConnection connection, String database,
            String collection, t3.utils.intellishell.session.ConnectionInfoSupplier source, t3.utils.ui.ConnectedTab parent) {
        ShellEditorTab tab = openTab(connection.getDisplayName(), "/t3/utils/fc/16x16/intellishell_gt.png",
                (folder, item) -> new ShellEditorTab(folder, SWT.NONE, connection, database, collection, this, source, parent));
        // A failed or cancelled start leaves the tab with its restart link.
        tab.startShellAsync(t3.utils.stats.Telemetry.INSTANCE::logOpenedIntelliShell, error -> {
            // The error dialog is posted only while the tab still exists; the termination handler
            // runs in every case.
            if (error != null) {
                SwtUtils.asyncExecIfAlive(tab, () -> Dialogs.showException(shell, "Unable to start IntelliShell", error));
            }
            tab.onShellTerminated();
        });
        return tab;
    }

    /**
     * The current operations of the selected server, database or collection.
     */
    public void openTabForSelection(DockAreaRegistry registry, MongoConnection connection, String database, String collection) {
        openCurrentOpsView(registry, connection, database, collection);
    }

    public void openSqlTab(DockAreaRegistry registry, MongoConnection connection, String database, String collection) {
        // Without access to SQL queries the prompt shows and no tab opens.
        if (!AppSupport.checkFeatureAccessAndPrompt(shell, StudioFeature.SQL_QUERY)) {
            return;
        }
        openTab("SQL Query", "/t3/utils/fc/16x16/sql_gt.png",
                (folder, item) -> new t3.dataman.editor.menu.SqlQueryView(folder, this, connection, database));
    }

    public void openCurrentOpsView(DockAreaRegistry registry, MongoConnection connection, String database, String collection) {
        openTab("Current Operations", "/t3/utils/fc/16x16/current_ops.png",
                (folder, item) -> new CurrentOpsView(folder, this, connection, database, collection));
    }

    public void openRolesTab(MongoConnection connection, String database) {
        RolesPanel panel = openTab("Roles", "/t3/utils/fc/16x16/roles.png",
                (folder, item) -> new RolesPanel(folder, this, connection, app.getFormatSettings()));
        panel.updateDatabase(database);
        panel.refresh();
    }

    public void openUsersTab(MongoConnection connection, String database) {
        UserManagerPanel panel = openTab("Users", "/t3/utils/fc/16x16/users.png",
                (folder, item) -> new UserManagerPanel(folder, this, app.getViewSettings()));
        panel.setConnection(connection, database);
        panel.refresh();
    }

    public void openStoredFunctions(Object node) {
        // Only a database, or a node inside a database, gives a database name; other nodes open
        // nothing.
        String database = node instanceof DatabaseNode ? ((DatabaseNode) node).getName()
                : node instanceof t3.utils.navigator.GroupChildNode ? ((t3.utils.navigator.GroupChildNode) node).getDatabaseName() : null;
        if (database != null) {
            MongoConnection connection = ((t3.utils.navigator.TreeNode) node).getConnectionManager();
            openTab("Stored Functions", "/t3/utils/fc/16x16/functions.png",
                    (folder, item) -> new StoredFunctionsPanel(folder, this, connection, database));
        }
    }

    /**
     * Opens an index for modification, or a new index for a collection.
     */
    public void openIndexTab(Object node) {
        if (node instanceof IndexNode) {
            IndexNode index = (IndexNode) node;
            IndexEditor editor = openTab(index.getName(), "/t3/utils/fc/connection/16x16/index.png",
                    (folder, item) -> new IndexEditor(folder, this, false, index.getConnectionManager()));
            editor.setIndexInfo(index.getDatabaseName(), index.getCollectionName(), index.getName());
            // The index details arrive through the callback; the editor may be closed by then,
            // hence the disposed check.
            appController.obtainIndexInfo(index.getConnectionManager(), index.getDatabaseName(), index.getCollectionName(),
                    index.getName(), model -> {
                        if (!editor.isDisposed()) {
                            editor.setModel((CollectionIndexes) model);
                        }
                        return null;
                    });
        } else if (node instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) node;
            IndexEditor editor = openTab("New Index", "/t3/utils/fc/connection/16x16/index.png",
                    (folder, item) -> new IndexEditor(folder, this, true, collection.getConnectionManager()));
            // An empty index name marks the editor's index as new.
            editor.setIndexInfo(collection.getDatabaseName(), collection.getName(), "");
        }
    }

    public void openIndexProperties(Object node) {
        if (node instanceof IndexNode) {
            IndexNode index = (IndexNode) node;
            IndexPropertiesView view = openTab(index.getName(), "/t3/utils/fc/connection/16x16/index.png",
                    (folder, item) -> new IndexPropertiesView(folder, this, index.getConnectionManager(), index.getName()));
            view.database = index.getDatabaseName();
            view.collection = index.getCollectionName();
            view.refresh();
        }
    }

    private Object selectedNode() {
        return tree.getViewer().getStructuredSelection().getFirstElement();
    }

    private MongoConnection selectedConnection() {
        Object node = selectedNode();
        return node instanceof t3.utils.navigator.TreeNode ? ((t3.utils.navigator.TreeNode) node).getConnectionManager() : null;
    }

    private String selectedDatabase() {
        Object node = selectedNode();
        if (node instanceof DatabaseNode) {
            return ((DatabaseNode) node).getName();
        }
        return node instanceof t3.utils.navigator.GroupChildNode ? ((t3.utils.navigator.GroupChildNode) node).getDatabaseName() : null;
    }

    /**
     * The selected database, or the database of the selected collection, view or folder.
     */
    private DatabaseNode selectedDatabaseNode() {
        Object node = selectedNode();
        if (node instanceof DatabaseNode) {
            return (DatabaseNode) node;
        }
        if (node instanceof t3.utils.navigator.GroupChildNode) {
            return ((t3.utils.navigator.GroupChildNode) node).getDatabase();
        }
        return node instanceof t3.utils.navigator.DatabaseChildNode ? ((t3.utils.navigator.DatabaseChildNode) node).getDatabase() : null;
    }

    private String selectedCollection() {
        Object node = selectedNode();
        return node instanceof CollectionNode ? ((CollectionNode) node).getName() : null;
    }

    public void openServerInfo() {
        MongoConnection connection = selectedConnection();
        if (connection != null) {
            openTab("Build Info", null, (folder, item) -> new ServerBuildInfoView(folder, this, connection)).refresh();
        }
    }

    public void openServerStatus() {
        MongoConnection connection = selectedConnection();
        if (connection != null) {
            openTab("Server Status", null, (folder, item) -> new ServerStatusView(folder, this, connection)).refresh();
        }
    }

    public void openServerStatusCharts() {
        MongoConnection connection = selectedConnection();
        if (connection != null) {
            openTab("Server Status Charts", null, (folder, item) -> new ServerStatusPanel(folder, connection));
        }
    }

    public void openServerStatusChartsFor(ConnectionInfo server) {
        openForServer(server, "Server Status Charts", (folder, connection) -> new ServerStatusPanel(folder, connection));
    }

    public void openServerStatusFor(ConnectionInfo server) {
        openForServer(server, "Server Status", (folder, connection) -> new ServerStatusView(folder, this, connection));
    }

    public void openServerInfoFor(ConnectionInfo server) {
        openForServer(server, "Build Info", (folder, connection) -> new ServerBuildInfoView(folder, this, connection));
    }

    /**
     * Connects directly to one server of the selected connection, with that connection's settings,
     * and opens the view on it in a new tab; the server connection closes with the tab.
     */
    private void openForServer(ConnectionInfo server, String title,
            BiFunction<DragTabFolder, MongoConnection, Control> factory) {
        MongoConnection connection = selectedConnection();
        if (connection == null) {
            return;
        }
        // A copy of the selected connection's settings, narrowed to one server address in single
        // mode so the driver talks to that server only.
        final MongoConnectionInfo member = new MongoConnectionInfo(connection.getConnectionInfo());
        member.setServerStrings(new String[] { server.getAddressString() });
        member.setClusterConnectionMode(ClusterConnectionMode.SINGLE);
        final Display display = shell.getDisplay();
        // Connecting blocks, so it runs on a thread of its own; the tab and the error dialog are
        // posted back to the UI thread.
        new NamedThread(() -> {
            try {
                MongoConnection serverConnection = ConnectionManager.getInstance().getConnectionFactory().connect(member);
                display.asyncExec(() -> openTab(title + " (" + server + ")", null, (folder, item) -> {
                    Control view = factory.apply(folder, serverConnection);
                    // The direct connection lives as long as its view; disposing the view closes
                    // it.
                    view.addDisposeListener(new ConnectionCloseListener(this, serverConnection, server));
                    if (view instanceof app.utils.RefreshableView) {
                        ((app.utils.RefreshableView) view).refresh();
                    }
                    return view;
                }));
            } catch (ConnectionException e) {
                display.asyncExec(() -> Dialogs.showError(shell, "Error Connecting to " + server, e.getMessage()));
            }
        }, "AppWindow::openForServer").start();
    }

    public void openStatsForDatabase() {
        MongoConnection connection = selectedConnection();
        if (connection != null) {
            DatabaseStatsView view = openTab("Database Statistics", null, (folder, item) -> new DatabaseStatsView(folder, this, connection));
            // The database may be null when a connection node is selected.
            view.database = selectedDatabase();
            view.refresh();
        }
    }

    public void openStatsForCollection() {
        MongoConnection connection = selectedConnection();
        if (connection != null) {
            CollectionStatsView view = openTab("Collection Statistics", null, (folder, item) -> new CollectionStatsView(folder, this, connection));
            view.database = selectedDatabase();
            view.collection = selectedCollection();
            view.refresh();
        }
    }

    public void openAllStats() {
        MongoConnection connection = selectedConnection();
        if (connection != null) {
            CollectionStatsPaged view = openTab("Collection Statistics", null, (folder, item) -> new CollectionStatsPaged(folder, this, connection));
            view.database = selectedDatabase();
            view.refresh();
        }
    }

    public void openServerInfoFor(AggregationComposite composite) {
        MongoConnection connection = composite.getConnection();
        openTab("Build Info", null, (folder, item) -> new ServerBuildInfoView(folder, this, connection)).refresh();
    }

    /**
     * Opens a schema analysis tab for the selected collection.
     */
    public void openSolriNia() {
        Object node = selectedNode();
        t3.model.DbNode source = null;
        if (node instanceof ViewNode) {
            ViewNode view = (ViewNode) node;
            source = t3.model.DbNode.connectedView(view.getConnectionManager(), false, view.getDatabaseName(), view.getName());
        } else if (node instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) node;
            source = t3.model.DbNode.connectedTable(collection.getConnectionManager(), false, collection.getDatabaseName(), collection.getName());
        }
        // Needs both the analysis controller and a selected collection or view; otherwise nothing
        // opens.
        if (solriNia != null && source != null) {
            t3.model.DbNode analyzed = source;
            openTab("Schema: " + ((t3.utils.navigator.GroupChildNode) node).getName(), "/t3/utils/fc/16x16/schema.png",
                    (folder, item) -> new AnalysisTab(folder, solriNia, analyzed));
        }
    }

    public void openSelectedCollection() {
        tree.openCollectionOrView();
    }

    public void openStoredFunctionsForSelection() {
        openStoredFunctions(selectedNode());
    }

    public void openSelectedIndexProperties() {
        List indices = tree.getSelectedIndices();
        if (!indices.isEmpty()) {
            openIndexProperties(indices.get(0));
        }
    }

    public void openIndexOrValidatorForSelection() {
        // Without a selected index, the collection's validator is opened instead.
        List indices = tree.getSelectedIndices();
        if (!indices.isEmpty()) {
            openIndexTab(indices.get(0));
        } else {
            openValidatorForSelection();
        }
    }

    public void openRolesTabForSelection() {
        if (selectedConnection() != null) {
            openRolesTab(selectedConnection(), selectedDatabase());
        }
    }

    public void openUsersTabForSelection() {
        if (selectedConnection() != null) {
            openUsersTab(selectedConnection(), selectedDatabase());
        }
    }

    public void copySelectedCollections() {
        tree.copyCollections();
    }

    public void openCreateViewForSelection() {
        if (selectedDatabase() != null) {
            openCreateView(selectedConnection(), selectedDatabase(), selectedCollection());
        }
    }

    /**
     * Asks for the page size, then opens the selected collection or view with pages of that size.
     */
    void openSelectedWithPageSize() {
        org.eclipse.jface.dialogs.InputDialog dialog = new org.eclipse.jface.dialogs.InputDialog(shell,
                "Custom Page Size", "Number of documents to load per page:", "50", new LoadCountInputValidator(this));
        if (dialog.open() != org.eclipse.jface.window.Window.OK) {
            return;
        }
        int pageSize = Integer.parseInt(dialog.getValue());
        // The collection opens first, so its panel is then the active one; page 0 is reloaded with
        // the chosen size.
        tree.openCollectionOrView();
        QueryResultsPanel panel = getCollectionEditor(tabFolder);
        if (panel != null) {
            panel.onPageRefresh(pageSize, 0);
        }
    }

    /**
     * Reads the validator of the selected collection, lets the user edit it and writes it back.
     */
    void openValidatorForSelection() {
        Object node = selectedNode();
        if (!(node instanceof CollectionNode)) {
            return;
        }
        CollectionNode collection = (CollectionNode) node;
        MongoConnection connection = collection.getConnectionManager();
        // The dialog opens only once the current validator has been read, with it as the starting
        // settings.
        app.readValidator(connection, collection.getDatabaseName(), collection.getName(), settings -> {
            t3.dataman.addcollection.ValidatorDialog dialog =
                    new t3.dataman.addcollection.ValidatorDialog(shell, connection, collection.getDatabaseName());
            dialog.setHeaderText(collection.getName());
            dialog.setSettings((t3.dataman.addcollection.ValidatorSettings) settings);
            if (dialog.open() == org.eclipse.jface.window.Window.OK) {
                app.writeValidator(connection, collection.getDatabaseName(), collection.getName(), dialog.getSettings(),
                        error -> {
                            // The tree node is refreshed after success and failure alike.
                            if (error != null) {
                                showError((Throwable) error);
                            }
                            refreshNode(collection);
                        });
            }
            return null;
        });
    }

    public void openImportForSelection() {
        importData();
    }

    public void connectToReplicaMember() {
        tree.onTriggered();
    }

    /**
     * Closes every tab whose control works on the given connection, asking each one first; false
     * when a tab refused, in which case the others that were already closed stay closed.
     */
    public boolean closeConnectionTabs(MongoConnection connection) {
        for (ClosableTab item : tabFolder.getAllItems()) {
            Control c = item.getControl();
            // Identity comparison: only tabs holding this very connection object count.
            if (c instanceof ConnectionAware && ((ConnectionAware) c).getConnection() == connection
                    && !item.confirmClose(true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs a BSON import task from the Tasks view or its schedule, as its tab's Execute does.
     */
    public void runImportTaskFromTasks(BsonImportTask task) {
        runImportTask(task);
    }

    public void activateViewFor(DockAreaRegistry registry) {
        Control c = registry.getActiveControl();
        if (c != null) {
            c.setFocus();
        }
    }

    /**
     * The runner that opens the result tabs of compare-and-sync runs in this window.
     */
    public ComparisonTaskRunner createComparisonRunner() {
        return new ComparisonRunListener(this);
    }

    public ListenableFuture<SqlConnection> connectAsync(t3.veltavio.connman.ConnectionConfig config) {
        // Connecting may take a while, so it runs off the UI thread.
        com.google.common.util.concurrent.ListeningExecutorService executor =
                com.google.common.util.concurrent.MoreExecutors.listeningDecorator(
                        java.util.concurrent.Executors.newSingleThreadExecutor());
        // A new single-thread executor per call; shutdown lets the submitted connect finish and
        // then ends the thread.
        ListenableFuture<SqlConnection> future = executor.submit(config::connect);
        executor.shutdown();
        return future;
    }

    // ------------------------------------------------------------------ scripts

    private String chooseFile(ScriptActions script, int style) {
        FileDialog dialog = new FileDialog(shell, style);
        ScriptLanguage language = script.getScriptModel();
        // Title and filters come from the script's language; a filter with extensions a and b gets
        // "a;b".
        dialog.setText((style == SWT.SAVE ? "Save " : "Open ") + language.getName());
        FileFilter[] filters = language.getFilters();
        dialog.setFilterNames(Arrays.stream(filters).map(FileFilter::getName).toArray(String[]::new));
        dialog.setFilterExtensions(Arrays.stream(filters).map(f -> String.join(";", f.getExtensions())).toArray(String[]::new));
        // Only the save dialog asks before replacing an existing file.
        dialog.setOverwrite(style == SWT.SAVE);
        // Starts in the folder of the current script file, when there is one.
        if (script.getScriptPath() != null) {
            dialog.setFilterPath(new File(script.getScriptPath()).getParent());
        }
        // null when the dialog is cancelled.
        return dialog.open();
    }

    /**
     * Asks to save a modified script before it is replaced or closed. Returns false on Cancel.
     */
    public boolean canCloseScript(ScriptActions script) {
        if (!script.isModified()) {
            return true;
        }
        int choice = Dialogs.showButtons(shell, "Save Script", "The script has unsaved changes. Save them first?",
                MessageDialog.QUESTION, new String[] {"&Save", "&Don't Save", "&Cancel"}, 0);
        // Any answer other than Save or Don't Save, such as Cancel, keeps the script open.
        if (choice == 0) {
            // A save that fails or is cancelled also stops the close.
            return saveScript(script);
        }
        return choice == 1;
    }

    public void openScript(ScriptActions script) {
        if (!canCloseScript(script)) {
            return;
        }
        String path = chooseFile(script, SWT.OPEN);
        if (path == null) {
            return;
        }
        try {
            // applyScript comes before openScript; an exception from either is reported, not
            // thrown.
            script.applyScript(path);
            script.openScript(path);
        } catch (Exception e) {
            script.reportError("Failed to open script " + path, e);
        }
    }

    public void openScriptFromTab(ScriptActions script) {
        openScript(script);
    }

    /**
     * The save button of a shell tab and its "Save the current script" item save the script.
     */
    public void saveShellScript(ShellEditorTab tab) {
        saveScript(tab);
    }

    public boolean saveScript(ScriptActions script) {
        // A script not backed by a file always goes through the save dialog, even if a path is
        // set.
        String path = script.isFileBacked() ? script.getScriptPath() : null;
        if (path == null) {
            return saveScriptToNewFile(script);
        }
        return writeScript(script, path);
    }

    public boolean saveScriptAs(ScriptActions script) {
        return saveScriptToNewFile(script);
    }

    public boolean saveScriptToNewFile(ScriptActions script) {
        String path = chooseFile(script, SWT.SAVE);
        // Cancelling the dialog gives false, with nothing written.
        return path != null && writeScript(script, path);
    }

    public void saveScriptAsync(ScriptActions script) {
        // Posted to the UI thread; the result of the save is dropped.
        SwtUtils.asyncExec(() -> saveScript(script));
    }

    public void saveQuery(ScriptActions script) {
        saveScript(script);
    }

    public void saveQueryToNewFile(ScriptActions script) {
        saveScriptToNewFile(script);
    }

    public void saveShellScriptToNewFile(ShellEditorTab tab) {
        saveScriptToNewFile(tab);
    }

    private boolean writeScript(ScriptActions script, String path) {
        try {
            // Path, file flag and modified state change only after a successful write; a false
            // result or an exception leaves them as they were.
            if (!script.writeScriptFile(path, script.getScriptForCopy())) {
                return false;
            }
            script.setScriptPath(path);
            script.setFileBacked(true);
            script.setModified(false);
            return true;
        } catch (Exception e) {
            script.reportError("Failed to save script " + path, e);
            return false;
        }
    }

    private ScriptActions activeScript(DockAreaRegistry registry) {
        return active(registry, ScriptActions.class);
    }

    void saveActiveScript(DockAreaRegistry registry) {
        ScriptActions script = activeScript(registry);
        if (script != null) {
            saveScript(script);
        }
    }

    void saveActiveScriptToNewFile(DockAreaRegistry registry) {
        ScriptActions script = activeScript(registry);
        if (script != null) {
            saveScriptToNewFile(script);
        }
    }

    private ScriptActions activeScript(DragTabFolder folder) {
        ClosableTab item = folder == null ? null : (ClosableTab) folder.getSelection();
        Control c = item == null ? null : item.getControl();
        return c instanceof ScriptActions ? (ScriptActions) c : null;
    }

    void openShellFromTab(DragTabFolder folder) {
        ScriptActions script = activeScript(folder);
        if (script != null) {
            openScript(script);
        }
    }

    void saveTabScriptToNewFile(DragTabFolder folder) {
        ScriptActions script = activeScript(folder);
        if (script != null) {
            saveScriptToNewFile(script);
        }
    }

    void saveTabScript(DragTabFolder folder) {
        ScriptActions script = activeScript(folder);
        if (script != null) {
            saveScript(script);
        }
    }

    void exportSelection(DragTabFolder folder) {
        ClosableTab item = folder == null ? null : (ClosableTab) folder.getSelection();
        // A tab that can export its documents does so; otherwise the tree selection is exported.
        if (item != null && item.getControl() instanceof Exportable) {
            ((Exportable) item.getControl()).exportDocuments();
        } else {
            tree.export();
        }
    }

    // ------------------------------------------------------------------ import / export

    /**
     * Asks for the kind of import and opens its tab.
     */
    public void importData() {
        ImportFormatDialog dialog = new ImportFormatDialog(shell,
                Arrays.asList(t3.utils.export.bsonimport.ImportFormat.values()));
        if (dialog.open() == org.eclipse.jface.window.Window.OK) {
            t3.f.task.ui.MigrationType type = ((t3.utils.export.bsonimport.ImportFormat) dialog.getSelectedOption()).getTaskType();
            // Nothing opens when the chosen kind cannot be used under the current license.
            if (type.canBeUsedWithCurrentLicense(false)) {
                runImportOrMigration(type);
            }
        }
    }

    /**
     * Opens the tab of a new, unsaved task of the given kind, aimed at the tree selection. A
     * collection import takes the selected collection as its source and gives false without one.
     */
    public boolean runImportOrMigration(t3.f.task.ui.MigrationType type) {
        TabManager tabs = TabManager.getInstance();
        // A kind described as X gets the tab title "Untitled X".
        String name = "Untitled " + type.getDescription();
        switch (type) {
            case BSON_FOLDER_IMPORT:
                // uuidOf gives null when no connection is selected.
                tabs.openFolderImportTab(new FolderImportTask(name, uuidOf(selectedConnection())));
                return true;
            case BSON_ARCHIVE_IMPORT:
                tabs.openArchiveImportTab(new ArchiveImportTask(name, uuidOf(selectedConnection()), selectedDatabase(), selectedCollection()));
                return true;
            case JSON_IMPORT:
                tabs.openJsonImportTab(new JsonImportTask(name, new ArrayList()));
                return true;
            case SQL_IMPORT:
                tabs.openSqlImportTab(new SqlImportTask(name, new t3.utils.export.sqlimport.SqlImportUnit()));
                return true;
            case MIGRATION_FROM_SQL:
                tabs.openMigrationFromSqlTab(new MigrationFromSqlTask(name, new t3.utils.docexport.ImportConfig()));
                return true;
            case MIGRATION_TO_SQL:
                // Without access to SQL migration nothing opens, yet the method still returns
                // true.
                if (AppSupport.checkFeatureAccessAndPrompt(shell, StudioFeature.SQL_MIGRATION)) {
                    // a database takes the collections that the tree lists under it
                    List<String> collections = selectedNode() instanceof DatabaseNode
                            ? selectedConnection().getCollectionNamesBlocking(selectedDatabase(), false, false) : Arrays.asList(selectedCollection());
                    // One (database, collection) pair for each collection of the selection.
                    List<org.apache.commons.math3.util.Pair<String, String>> units = new ArrayList<>();
                    collections.forEach(collection -> units.add(new org.apache.commons.math3.util.Pair<>(selectedDatabase(), collection)));
                    // The migration tab is made closable.
                    tabFolder.findItem(openTab(name, null, (folder, item) -> t3.dataman.sqlexport.gui.MigrationTab.createForConnection(folder, item,
                            selectedConnection(), units))).setShowClose(true);
                }
                return true;
            case DCS:
                tabs.openCompareAndSyncTab(new CompareSyncTask(name, new ComparisonSet()));
                return true;
            case CSV_IMPORT:
                openTab(name, null, (folder, item) -> new t3.utils.export.bsonimport.CsvImportPanel(folder, item,
                        selectedConnection(), selectedDatabase(), selectedCollection()));
                // The toolbar is refreshed for the main shell once the new tab is open.
                configureForServer(shell);
                return true;
            case COLLECTION_IMPORT:
                if (selectedCollection() == null) {
                    Dialogs.openInformation(shell, type.getDescription(), "Select the source collection in the connection tree first.");
                    return false;
                }
                java.util.UUID id = uuidOf(selectedConnection());
                // The target names the selected database with an empty collection name and inserts
                // with a new id on a clash; the source is the selected collection.
                tabs.openCollectionImportTab(new CollectionImportTask(name, new t3.utils.export.sqlimport.CollectionImportUnit(
                        new t3.utils.export.sqlimport.TargetSpec(id, selectedDatabase(), "",
                                DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH),
                        t3.utils.export.sqlimport.CollectionReference.of(id, selectedDatabase(), selectedCollection()))));
                return true;
            default:
                return false;
        }
    }

    private static java.util.UUID uuidOf(MongoConnection connection) {
        return connection == null ? null : connection.getId();
    }

    private static MongoRestore defaultRestore() {
        try {
            // A missing mongorestore is logged and gives null, which the import panel then
            // receives.
            return MongoRestore.createDefault();
        } catch (Exception e) {
            Logger.warn(e, "mongorestore is not available");
            return null;
        }
    }

    public BsonImportPanel openFolderImportTab(FolderImportTask task) {
        BsonImportPanel panel = openTab(task.getName(), null,
                (folder, item) -> new BsonImportPanel(folder, item, defaultRestore(), task));
        configureForServer(shell);
        return panel;
    }

    public ArchiveImportPanel openArchiveImportTab(ArchiveImportTask task) {
        ArchiveImportPanel panel = openTab(task.getName(), null,
                (folder, item) -> new ArchiveImportPanel(folder, item, defaultRestore(), task));
        configureForServer(shell);
        return panel;
    }

    /**
     * Runs the JSON import units.
     */
    public void importJson(List units) {
        // Units run in list order on the calling thread; each is cast to JsonImportUnit.
        units.forEach(unit -> ((t3.utils.export.sqlimport.JsonImportUnit) unit).run());
    }

    /**
     * Runs a collection import.
     */
    public void importCollectionUnit(t3.utils.export.sqlimport.CollectionImportUnit unit) {
        unit.run();
    }

    /**
     * Runs a CSV import.
     */
    public void importCsv(t3.utils.export.sqlimport.CsvImportUnit unit) {
        unit.run();
    }

    public void runTask(t3.utils.export.sqlimport.CsvImportUnit unit, Runnable onDone) {
        importCsv(unit);
        // onDone runs only after the import has returned without throwing.
        if (onDone != null) {
            onDone.run();
        }
    }

    public void runImportTask(BsonImportTask task) {
        t3.utils.export.sqlimport.ImportLauncher.restore(task);
    }

    public void runImportTaskFromTab(BsonImportTask task) {
        runImportTask(task);
    }

    /**
     * Opens the export wizard for one collection or view and runs the export it configures.
     */
    public void exportCollection(MongoConnection connection, String database, String collection) {
        // The runner calls the suppliers when it needs them; no local cursor is used.
        new ExportRunner(connection, database, collection, app.getDocuments(), progressManager)
                .setShellSupplier(() -> shell)
                .setClientSupplier(AppWindow::defaultDump)
                .setConnectionSupplier(ConnectionManager::getInstance)
                .setUseLocalCursor(false)
                .runExport();
    }

    public static MongoDump defaultDump() {
        try {
            // null, with a warning, when mongodump cannot be set up.
            return MongoDump.createDefault();
        } catch (Exception e) {
            Logger.warn(e, "mongodump is not available");
            return null;
        }
    }

    /**
     * Opens the export wizard for a database and its collections, or for pairs of
     * database and collection, and runs the jobs it builds: mongodump for BSON, one JSON file per
     * collection otherwise. A single collection goes through exportCollection.
     */
    public void exportData(MongoConnection connection, Collection databases, List collections) {
        // Exactly one pair skips the wizard and takes the single-collection export; the databases
        // argument is then not used.
        if (collections != null && collections.size() == 1) {
            org.apache.commons.math3.util.Pair pair = (org.apache.commons.math3.util.Pair) collections.get(0);
            exportCollection(connection, (String) pair.getFirst(), (String) pair.getSecond());
            return;
        }
        ExportWizard wizard = new ExportWizard(connection, AppWindow::defaultDump, ConnectionManager.getInstance(), databases, collections);
        if (wizard.openDialog(shell) != org.eclipse.jface.window.Window.OK) {
            return;
        }
        List<ExportJob> jobs = wizard.buildExportJobs();
        // Jobs from several databases write into one subfolder per database, e.g. db1/a.json and
        // db2/b.json; one database writes straight into the target folder.
        boolean folderPerDatabase = jobs.stream().map(ExportJob::getDatabase).distinct().count() > 1;
        for (ExportJob job : jobs) {
            String source = ExportRunner.qualifiedName(job.getDatabase(), job.getCollection());
            t3.utils.operations.BackgroundOperation task = progressManager.createTarget(null, null, null, "Export To File", t3.utils.operations.BackgroundOperation.TITLE_DECORATED,
                    "Source: " + source + " @ " + connection.getConnectionInfo().toShortString(),
                    "Target: " + job.getTarget().getDisplayName());
            // A failing job is reported and its operation finished; the remaining jobs still run.
            try {
                if (job.getExportFormat().isBson) {
                    MongoDump dump = (MongoDump) new t3.utils.restore.MongoRestoreLocator().locate(shell).get();
                    // Without mongodump the operation is finished without running anything.
                    if (dump != null) {
                        task.setSelection(app.getDocuments().startExportJob(connection, job, dump, task));
                    } else {
                        progressManager.finish(task);
                    }
                } else {
                    app.getDocuments().runExport(new t3.utils.export.transfer.ExportRunner(source,
                            new t3.utils.dataset.source.QueryReader(connection,
                                    t3.utils.aj.query.FindQuery.forConnection(connection, job.getDatabase(), job.getCollection()),
                                    job.isIncludeIds(), job.isIncludeHeaders()),
                            new t3.utils.writer.StreamingSink(new t3.utils.writer.format.JsonWriter(job.getExportFormat(),
                                    (app.utils.export.formatoptions.JsonOptions) job.getOptions()),
                                    new t3.utils.export.sink.FileSink(jsonFileOf(job, folderPerDatabase)))), task);
                }
            } catch (Exception e) {
                Logger.error(e, "Export of {} failed", source);
                task.reportError("Export of " + source + " failed", e);
                progressManager.finish(task);
            }
        }
    }

    /**
     * The file of one collection in the target folder: [database/]collection.json, named after the
     * job's file name options.
     */
    private static String jsonFileOf(ExportJob job, boolean folderPerDatabase) throws java.io.IOException {
        FileNameOptions names = job.getFileNameOptions();
        // The target has to be a path destination for this cast.
        java.nio.file.Path file = ((PathExportDestination) job.getTarget()).getPath();
        if (folderPerDatabase) {
            file = file.resolve(names == null ? job.getDatabase() : names.toFileName(job.getDatabase()));
        }
        // Creates the folder and its parents before the file name is resolved against it.
        java.nio.file.Files.createDirectories(file);
        // E.g. database shop and collection orders, with one folder per database and no name
        // options: <target>/shop/orders.json.
        return file.resolve((names == null ? job.getCollection() : names.toFileName(job.getCollection())) + ".json").toString();
    }

    public void exportSelectedCollections() {
        List<org.apache.commons.math3.util.Pair<String, String>> pairs = new ArrayList<>();
        // Every selected collection is paired with its database; the connection is taken from the
        // first one.
        for (Object o : tree.getSelectedCollections()) {
            CollectionNode node = (CollectionNode) o;
            pairs.add(new org.apache.commons.math3.util.Pair<>(node.getDatabaseName(), node.getName()));
        }
        if (!pairs.isEmpty()) {
            exportData(((CollectionNode) tree.getSelectedCollections().get(0)).getConnectionManager(), null, pairs);
        }
    }

    public void followReference(MongoConnection connection, Object id, String database, String collection) {
        // Builds {"_id": <id>} with the id written by the app's codec, so the query finds that one
        // document.
        openCollectionView(connection, database, collection, "{\"_id\": " + app.getOptions().getCodec().format(id).text + "}");
    }

    // ------------------------------------------------------------------ tree operations

    /**
     * Asks for the name and options of a new collection in the selected database, then creates it.
     */
    public void createCollectionFromSelection() {
        DatabaseNode database = selectedDatabaseNode();
        // Needs a database, or a collection, view or folder inside one, in the selection.
        if (database == null) {
            return;
        }
        t3.dataman.addcollection.AddCollectionDialog dialog =
                new t3.dataman.addcollection.AddCollectionDialog(shell, database.getConnectionManager(), database.getName());
        if (dialog.open() != org.eclipse.jface.window.Window.OK) {
            return;
        }
        app.createCollectionWithOptions(database, dialog.getCollectionName(), dialog.isCapped(), dialog.getSize(), dialog.getMax(),
                dialog.isAutoIndexId(), dialog.isPowerOf2Sizes(), dialog.isNoPadding(), dialog.getStorageEngineConfig(),
                dialog.getValidator(), dialog.getCollation());
    }

    public void addViewFromSelection() {
        if (selectedDatabase() != null) {
            openCreateView(selectedConnection(), selectedDatabase(), selectedCollection());
        }
    }

    /**
     * Drops what is selected: the databases (Database menu) or the collections (Del in the tree).
     */
    public void dropSelected() {
        // Databases take precedence: with any database selected, the selected collections are left
        // alone.
        if (!tree.getSelectedDatabases().isEmpty()) {
            dropSelectedDatabases();
        } else {
            app.dropCollectionsOrViews(tree.getSelectedCollections());
        }
    }

    public void clearSelectedCollections() {
        app.clearCollections(tree.getSelectedCollections());
    }

    public void dropSelectedCollections() {
        app.dropCollectionsOrViews(tree.getSelectedCollections());
    }

    public void dropSelectedViews() {
        app.dropCollectionsOrViews(tree.getSelectedViews());
    }

    public void dropSelectedBuckets() {
        List collections = new ArrayList();
        for (Object bucket : tree.getSelectedBuckets()) {
            t3.utils.navigator.BucketNode node = (t3.utils.navigator.BucketNode) bucket;
            // A bucket is its two collections, <name>.files and <name>.chunks; one the database
            // lacks is skipped.
            addIfPresent(collections, node.getDatabase().getCollection(node.getName() + ".files"));
            addIfPresent(collections, node.getDatabase().getCollection(node.getName() + ".chunks"));
        }
        app.dropCollectionsOrViews(collections);
    }

    private static void addIfPresent(List list, Object o) {
        if (o != null) {
            list.add(o);
        }
    }

    public void dropSelectedDatabases() {
        app.dropDatabases(tree.getSelectedDatabases());
    }

    public void dropSelectedIndexes() {
        app.dropIndexNodes(tree.getSelectedIndices());
    }

    /**
     * Adds a GridFS bucket to the selected database.
     */
    public void addGridFsBucketToSelectedDatabase() {
        DatabaseNode database = selectedDatabaseNode();
        if (database != null) {
            app.addGridFsBucket(database);
        }
    }

    public void addDatabaseToSelectedConnection() {
        Object node = tree.getViewer().getStructuredSelection().getFirstElement();
        // A connection node gets the new database itself; a database node passes on its
        // connection; other nodes do nothing.
        if (node instanceof ConnectionNode) {
            app.addDatabase((ConnectionNode) node);
        } else if (node instanceof DatabaseNode) {
            app.addDatabase(((DatabaseNode) node).getConnection());
        }
    }

    public void copyDatabase(DatabaseNode source, DatabaseNode target) {
        copyCollectionsAndViews(source.getCollections(), null, target);
    }

    public void copyCollections(List collections, CollectionNode target) {
        copyCollectionsAndViews(collections, null, target.getDatabase());
    }

    /**
     * Copies collections and views into the target database through the documents controller,
     * each copy shown as an operation. A collection whose name is taken in the target asks how it
     * is copied (append, replace or under a new name), an answer that may hold for all remaining
     * clashes; a view whose name is taken asks for a new name. Cancel stops the whole paste.
     */
    public void copyCollectionsAndViews(List collections, List views, DatabaseNode target) {
        final MongoConnection targetConnection = target.getConnectionManager();
        List<ImportRequest> requests = new ArrayList<>();
        List<Boolean> copyIndexes = new ArrayList<>();
        ApplyToAllRemainingDialog applied = null;
        // A null list counts as empty.
        List sources = collections == null ? new ArrayList() : collections;
        for (int i = 0; i < sources.size(); i++) {
            CollectionNode source = (CollectionNode) sources.get(i);
            // No name clash: appended under its own name, with new ids for clashing documents and
            // its indexes copied, without a question.
            if (!target.hasCollection(source.getName())) {
                requests.add(new ImportRequest(source, ImportOptions.APPEND,
                        DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH, source.getName(), false));
                copyIndexes.add(true);
                continue;
            }
            // A collection copied into its own database can only get a new name.
            boolean itself = source.getConnectionManager().isSameServer(targetConnection)
                    && source.getDatabaseName().equals(target.getName());
            // A remembered apply-to-all answer is reused, except for a copy into the source's own
            // database, which always asks.
            ApplyToAllRemainingDialog dialog = itself ? null : applied;
            if (dialog == null) {
                // The apply-to-all choice is offered only while more collections follow.
                dialog = new ApplyToAllRemainingDialog(this, shell, source.getName(), i < sources.size() - 1, true,
                        itself ? BaseExpressionHandler.CREATE_DIFFERENT_ONLY : BaseExpressionHandler.DEFAULT);
                dialog.setCopyInfo(source.getConnectionManager(), source.getDatabaseName(), source.getName(),
                        targetConnection, target.getName(), source.getName());
                // Cancel returns before any copy has started, so nothing of this paste runs.
                if (dialog.open() != org.eclipse.jface.window.Window.OK) {
                    return;
                }
                if (dialog.isApplyToAllChecked()) {
                    applied = dialog;
                }
            }
            ImportOptions mode = dialog.getCollectionCopyMode();
            // The target name changes only for a copy under a new name; the replace flag is set
            // only for the replace mode.
            requests.add(new ImportRequest(source, mode, dialog.getDocumentsCopyMode(),
                    mode == ImportOptions.CREATE_NEW_TARGET ? dialog.getTargetName() : source.getName(),
                    mode == ImportOptions.REPLACE_TARGET));
            copyIndexes.add(dialog.isCopyIndices());
        }
        List<TargetRequest> viewRequests = new ArrayList<>();
        for (Object o : views == null ? new ArrayList() : views) {
            ViewNode view = (ViewNode) o;
            String name = view.getName();
            // Asks again until the name is free among both the views and the collections of the
            // target.
            while (target.hasView(name) || target.hasCollection(name)) {
                org.eclipse.jface.dialogs.InputDialog ask = new org.eclipse.jface.dialogs.InputDialog(shell, "Copy View",
                        "'" + name + "' already exists in " + target.getName() + ". Name of the copy:", name, null);
                if (ask.open() != org.eclipse.jface.window.Window.OK) {
                    return;
                }
                name = ask.getValue();
            }
            viewRequests.add(new TargetRequest(view, name));
        }
        // Every question has been answered before the first copy starts; each copy becomes an
        // operation of its own.
        for (int i = 0; i < requests.size(); i++) {
            ImportRequest r = requests.get(i);
            t3.utils.operations.BackgroundOperation operation = copyOperation(target, "Copy " + r.source.getDatabaseName()
                    + "." + r.source.getName() + " \u2192 " + target.getName() + "." + r.targetName);
            operation.attachSelection(app.getDocuments().copyCollection(r.source.getConnectionManager(),
                    r.source.getDatabaseName(), r.source.getName(), operation, targetConnection, target.getName(),
                    r.targetName, r.documentInsertionMode, r.replaceExisting, copyIndexes.get(i)));
        }
        for (TargetRequest r : viewRequests) {
            t3.utils.operations.BackgroundOperation operation = copyOperation(target,
                    "Copy view " + r.dataSource.getName() + " \u2192 " + target.getName() + "." + r.targetName);
            operation.attachSelection(app.getDocuments().copyView(r.dataSource.getViewInfo(), operation,
                    targetConnection, target.getName(), r.targetName));
        }
        // The operations panel is shown only when something is being copied.
        if (!requests.isEmpty() || !viewRequests.isEmpty()) {
            showTaskPanel();
        }
    }

    /**
     * An operation of the operations panel for one copy; the target database is reloaded in the
     * tree when it is done.
     */
    private t3.utils.operations.BackgroundOperation copyOperation(DatabaseNode target, String title) {
        // The reload is posted to the UI thread, where the tree is changed.
        return progressManager.createOperation(null, null, done -> {
            SwtUtils.asyncExec(() -> reloadDatabaseNode(target.getConnectionManager(), target.getName()));
            return null;
        }, e -> Logger.error((Throwable) e, title), title, 4259840, "Copying documents");
    }

    // ------------------------------------------------------------------ controller callbacks

    /**
     * Reloads the children of a database in the tree after its collections or views changed.
     */
    private void reloadDatabaseNode(MongoConnection connection, String database) {
        ConnectionNode connectionNode = tree.findConnectionNode(connection);
        // A connection no longer in the tree is skipped.
        if (connectionNode == null) {
            return;
        }
        for (Object o : connectionNode.getDatabases()) {
            DatabaseNode node = (DatabaseNode) o;
            if (node.getName().equals(database)) {
                // the names are read from the server again before the children are rebuilt
                tree.loadNode(node);
            }
        }
    }

    /**
     * A view was created on the server: the tree shows it and its tab opens.
     */
    public void addView(DockAreaRegistry registry, MongoConnection connection, String database, ViewDefinition view) {
        reloadDatabaseNode(connection, database);
        openViewTab(connection, database, view);
    }

    /**
     * A view was defined anew on the server: the tree is reloaded and, when asked, the open tabs
     * of that view show its new results.
     */
    public void viewRedefined(DockAreaRegistry registry, MongoConnection connection, String database, ViewDefinition view,
            boolean refreshTabs) {
        reloadDatabaseNode(connection, database);
        if (!refreshTabs) {
            return;
        }
        for (ClosableTab item : registry.getAllItems()) {
            if (item.getControl() instanceof ViewTab) {
                ViewTab tab = (ViewTab) item.getControl();
                // Same connection object, database and view name; other view tabs keep their
                // results.
                if (tab.connection == connection && database.equals(tab.database)
                        && view.name.equals(tab.getViewDefinition().name)) {
                    tab.refresh();
                }
            }
        }
    }


    private void refreshNode(Object node) {
        if (tree != null && !tree.getViewer().getControl().isDisposed()) {
            tree.getViewer().refresh(node);
        }
    }

    public void refreshTree() {
        refreshNode(null);
        tree.getViewer().refresh();
    }

    public void refreshDetails() {
        if (view != null && !view.isDisposed()) {
            view.refresh();
        }
    }

    public void selectTreeItem(ConnectionNode node) {
        tree.getViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(node), true);
        tree.getViewer().setExpandedState(node, true);
    }

    public void removeNodes(List nodes) {
        tree.getViewer().remove(nodes.toArray());
    }

    public void databaseAdded(ConnectionNode connection, String database) {
        // The server lists a database only once it holds a collection, so the node is added here,
        // in the name order of the other databases.
        if (connection.getDatabase(database) == null) {
            new DatabaseNode(database, connection);
            ((List<DatabaseNode>) connection.getDatabases()).sort(Comparator.comparing(DatabaseNode::getName));
        }
        refreshNode(connection);
        tree.getViewer().setExpandedState(connection, true);
    }

    public void databaseAddFailed(Throwable error) {
        showAddDatabaseError(error);
    }

    public void databasesDropped(List databases) {
        // The dropped databases leave their connections too, so a later refresh does not show them.
        for (Object database : databases) {
            ((DatabaseNode) database).getConnection().removeDatabase((DatabaseNode) database);
        }
        removeNodes(databases);
    }

    public void databaseDropFailed(Throwable error) {
        Dialogs.showError(shell, "Drop Database", error.getMessage());
    }

    public void collectionCreated(DatabaseNode database, String name) {
        tree.loadNode(database);
    }

    /**
     * Documents were imported into a database of the connection: its node, added when the import
     * made the database, is reloaded as after a created collection. Called from any thread.
     */
    public void documentsImported(MongoConnection connection, String database) {
        SwtUtils.asyncExec(() -> {
            ConnectionNode connectionNode = tree.findConnectionNode(connection);
            if (connectionNode != null) {
                databaseAdded(connectionNode, database);
                // Reloads the database node that databaseAdded has just made sure exists.
                collectionCreated(connectionNode.getDatabase(database), null);
            }
        });
    }

    public void collectionRenamed(CollectionNode collection, String newName) {
        tree.loadNode(collection.getDatabase());
    }

    public void viewRenamed(ViewNode view, String newName) {
        tree.loadNode(view.getDatabase());
    }

    public void gridFsBucketAdded(DatabaseNode database, String name) {
        tree.loadNode(database);
    }

    public void collectionActionFailed(Throwable error) {
        showCollectionError(error);
    }

    public void showAddDatabaseError(Throwable error) {
        Dialogs.showError(shell, "Add Database", error.getMessage());
    }

    public void showCollectionError(Throwable error) {
        Dialogs.showError(shell, "Collection", error.getMessage());
    }

    public void addCollection(CollectionNode collection) {
        refreshNode(collection);
    }

    public void removeCollections(List collections) {
        removeNodes(collections);
        // the folders count their children again
        collections.stream().map(c -> ((GroupChildNode) c).getDatabase()).distinct().forEach(d -> tree.loadNode((DatabaseNode) d));
    }

    public void removeIndexes(List indexes) {
        // The dropped indexes leave their collections too, so a later refresh does not show them.
        for (Object index : indexes) {
            ((IndexNode) index).getCollection().removeChild((IndexNode) index);
        }
        removeNodes(indexes);
    }

    public void showError(Throwable error) {
        Dialogs.showException(shell, "Error", error);
    }

    /**
     * The shell whose toolbar follows the given view: the view's own shell if it is still open,
     * else this window's.
     */
    Shell findShellSettings(Shell viewShell) {
        return viewShell != null && !viewShell.isDisposed() ? viewShell : shell;
    }

    void applyMdOption(Shell target, boolean resultTabSelected) {
        setFlagsEnabled(resultTabSelected, target);
    }

    // ------------------------------------------------------------------ dialogs

    /**
     * Redraws the tab folders after a connection or its colours changed: their tabs carry the
     * colours of their connections.
     */
    public void redrawTabFolders() {
        for (ClosableTab item : tabFolder.getAllItems()) {
            // A folder holding several tabs is redrawn once per tab.
            item.getParent().redraw();
        }
    }

    public void showDetails() {
        showTaskPanel();
    }

    /**
     * The About dialog (the Help menu's About item and the application menu's About).
     */
    public void showAbout(Shell parent) {
        new t3.utils.gui.dialog.AboutDialog(parent, AppSupport.getLicenseInfo().toFullString()).open();
    }

    /**
     * The preferences (the Edit menu's Preferences item and the application menu's Preferences);
     * afterClose runs once they were confirmed.
     */
    public void showLicenseDialog(Shell parent, Runnable afterClose) {
        // A registered license opens the preferences as a commercial user, any other as a
        // non-commercial one.
        LicenseType type = AppSupport.getEffectiveLicense().isRegistered()
                ? LicenseType.CommercialLicenseUser : LicenseType.NonCommercialLicenseUser;
        PreferencesDialog.open(parent, null, type, restart -> {
            // A restart request only refreshes the tree; afterClose runs either way.
            if (restart) {
                refreshTree();
            }
            if (afterClose != null) {
                afterClose.run();
            }
        });
    }
}
