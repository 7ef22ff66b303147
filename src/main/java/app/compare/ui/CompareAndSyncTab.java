package app.compare.ui;

import java.util.Collections;
import java.util.function.Consumer;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.pmw.tinylog.Logger;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import app.compare.table.ComparisonPanel;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionType;
import app.utils.connman.MongoConnectionInfo;
import t3.compare.model.TreeItemPair;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.NavigatorContentProvider;
import t3.utils.navigator.NodeLabelProvider;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * The compare and sync tab: a source and a target connection tree, connector lines between the
 * collections that are paired by drag and drop, and the list of pairs that a run compares.
 */
public class CompareAndSyncTab extends Composite {

    private final ComparisonTaskRunner taskRunner;
    ComparisonSet comparisonSet;
    String name;

    MongoConnection sourceConnection;
    MongoConnection targetConnection;

    /** Receives focus of the connect buttons, so the tool buttons follow the current state. */
    final FocusListener focusListener;

    Composite treesPanel;
    Composite sourcePanel;
    Composite targetPanel;
    StackLayout listLayout;
    StackLayout tableLayout;
    Composite listEmptyPage;
    Composite tableEmptyPage;
    private Composite listConnectingPage;
    private Composite tableConnectingPage;
    private Composite listTreePage;
    private Composite tableTreePage;
    TreeViewer sourceViewer;
    TreeViewer targetViewer;
    Menu listMenu;
    Menu tableMenu;
    Canvas connectorCanvas;
    Label dropHint;

    TableViewer comparisonViewer;
    Table comparisonTable;
    Menu comparisonMenu;
    /** The pair under the pointer when the comparison menu was last opened. */
    private TreeItemPair menuTarget;

    private Button runButton;

    /**
     * Builds only the layout. load must be called before the tab shows any content or reacts to
     * focus.
     */
    public CompareAndSyncTab(Composite parent, ClosableTab tab, MongoConnection sourceConnection,
                             MongoConnection targetConnection, ComparisonSet comparisonSet, String name,
                             ComparisonTaskRunner taskRunner) {
        super(parent, SWT.NONE);
        this.sourceConnection = sourceConnection;
        this.targetConnection = targetConnection;
        this.comparisonSet = comparisonSet;
        this.name = name;
        this.taskRunner = taskRunner;
        this.focusListener = FocusListener.focusGainedAdapter(e -> updateControls());
        setLayout(LayoutBuilder.fillDefaults().create());
    }

    /**
     * Builds the content for the given comparison set and connects to the stored servers, when
     * they are known.
     */
    public CompareAndSyncTab load(MongoConnectionInfo source, MongoConnectionInfo target, String name,
                                  ComparisonSet comparisonSet) {
        // Set before building, because the tree listeners, the connector painter and the
        // comparison table all capture this comparisonSet.
        this.name = name;
        this.comparisonSet = comparisonSet;
        // Order matters: the toolbar creates runButton, and buildTrees creates the stacks and
        // pages that connect switches between.
        buildToolbar();
        buildTrees();
        buildComparisonTable();
        layout(true, true);
        if (source != null) {
            // The callback runs on the thread that completes the connection. The tree is therefore
            // filled through SwtUtils.asyncExecIfAlive on the UI thread.
            connectSource(source, conn -> {
                sourceConnection = conn;
                // Restore is requested from both sides. Pairs are only restored once both
                // connections are set, which happens on whichever side finishes last.
                SwtUtils.asyncExecIfAlive(this, (Runnable) () -> populateTree(true, conn, sourceViewer));
            });
        }
        if (target != null) {
            connectTarget(target, conn -> {
                targetConnection = conn;
                SwtUtils.asyncExecIfAlive(this, (Runnable) () -> populateTree(true, conn, targetViewer));
            });
        }
        // Until the connections complete, this leaves Run disabled.
        updateControls();
        return this;
    }

    private void buildToolbar() {
        Composite bar = new ComparisonToolbar(this, ConnectionManager.getInstance());
        bar.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        bar.setLayout(LayoutBuilder.swtDefaults().numColumns(3).equalWidth(false).create());
        runButton = new Button(bar, SWT.PUSH);
        runButton.setText("Run comparison");
        runButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> runComparison()));
        new Label(bar, SWT.NONE).setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        Button legend = new Button(bar, SWT.PUSH);
        legend.setText("Legend");
        legend.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> new LegendDialog(getShell()).open()));
    }

    private void buildTrees() {
        treesPanel = new Composite(this, SWT.NONE);
        treesPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        treesPanel.setLayout(LayoutBuilder.fillDefaults().numColumns(3).equalWidth(false).create());

        sourcePanel = new Composite(treesPanel, SWT.NONE);
        sourcePanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        listLayout = new StackLayout();
        sourcePanel.setLayout(listLayout);
        ServerConnectPanel sourceConnect = new ServerConnectPanel(this, sourcePanel, ServerSide.SOURCE);
        sourceConnect.connectButton.addSelectionListener(new SourceConnectionSelectionAdapter(this, sourcePanel));
        listEmptyPage = sourceConnect;
        listConnectingPage = new ConnectingPanel(sourcePanel);
        listTreePage = new Composite(sourcePanel, SWT.NONE);
        listTreePage.setLayout(new FillLayout());
        sourceViewer = createTree(listTreePage);
        listLayout.topControl = listEmptyPage;

        // Sits between the two trees at a fixed scaled width of 60 and stretches vertically to
        // draw the connector lines.
        connectorCanvas = new Canvas(treesPanel, SWT.DOUBLE_BUFFERED);
        connectorCanvas.setLayoutData(GridDataBuilder.fillDefaults().grab(false, true).hint(SwtUtils.scaleX(60), -1).create());
        connectorCanvas.addPaintListener(new ConnectorPaintListener(this, comparisonSet, treesPanel));

        targetPanel = new Composite(treesPanel, SWT.NONE);
        targetPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
        tableLayout = new StackLayout();
        targetPanel.setLayout(tableLayout);
        ServerConnectPanel targetConnect = new ServerConnectPanel(this, targetPanel, ServerSide.TARGET);
        targetConnect.connectButton.addSelectionListener(new TargetConnectionSelectionAdapter(this, targetPanel));
        tableEmptyPage = targetConnect;
        tableConnectingPage = new ConnectingPanel(targetPanel);
        tableTreePage = new Composite(targetPanel, SWT.NONE);
        tableTreePage.setLayout(new FillLayout());
        targetViewer = createTree(tableTreePage);
        tableLayout.topControl = tableEmptyPage;

        sourceViewer.addTreeListener(new SourceTreeExpansionListener(this, treesPanel));
        targetViewer.addTreeListener(new TargetTreeExpansionListener(this, treesPanel));
        sourceViewer.addSelectionChangedListener(new SourceTreeSelectionListener(this, comparisonSet));
        targetViewer.addSelectionChangedListener(new TargetTreeSelectionListener(this, comparisonSet));
        sourceViewer.addDoubleClickListener(new SourceTreeDoubleClickListener(this, comparisonSet));
        targetViewer.addDoubleClickListener(new TargetTreeDoubleClickListener(this, comparisonSet));
        // Keyboard navigation moves the selected items, so the connector lines are drawn again.
        sourceViewer.getTree().addKeyListener(new RedrawOnArrowKeyListener(this));
        targetViewer.getTree().addKeyListener(new RedrawOnNavKeyListener(this));

        // LocalSelectionTransfer carries the dragged selection only within this application. The
        // source tree is the only drag source, and the target tree the only drop target.
        Transfer[] transfers = new Transfer[] {LocalSelectionTransfer.getTransfer()};
        int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
        sourceViewer.addDragSupport(operations, transfers, new TreeDragSourceAdapter(this, comparisonSet));
        targetViewer.addDropSupport(operations, transfers, new TreeDropAdapter(this, targetViewer, comparisonSet));

        listMenu = new Menu(sourceViewer.getTree());
        listMenu.addMenuListener(new CompareListMenu(this, comparisonSet));
        sourceViewer.getTree().setMenu(listMenu);
        tableMenu = new Menu(targetViewer.getTree());
        tableMenu.addMenuListener(new CompareTableMenu(this, comparisonSet));
        targetViewer.getTree().setMenu(tableMenu);

        dropHint = new Label(this, SWT.CENTER);
        dropHint.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        dropHint.setText("Drag a source database or collection onto a target one to compare them");
    }

    private TreeViewer createTree(Composite parent) {
        Tree tree = new Tree(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        TreeViewer viewer = new TreeViewer(tree);
        viewer.setContentProvider(new NavigatorContentProvider(viewer, tree.getDisplay()));
        viewer.setLabelProvider(new NodeLabelProvider());
        // Level 2 opens the single connection node so its databases are visible at once.
        viewer.setAutoExpandLevel(2);
        tree.addSelectionListener(new RedrawSelectionListener(this));
        // scrolling moves the items, so the connector lines are drawn again
        if (tree.getVerticalBar() != null) {
            tree.getVerticalBar().addSelectionListener(new RedrawSelectionListener(this));
        }
        return viewer;
    }

    private void buildComparisonTable() {
        comparisonTable = new Table(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
        // Fixed scaled height of 150 that does not grab vertical space, so extra height goes to
        // the trees.
        comparisonTable.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).hint(-1, SwtUtils.scaleY(150)).create());
        comparisonTable.setHeaderVisible(true);
        comparisonTable.setLinesVisible(true);
        comparisonViewer = new TableViewer(comparisonTable);
        column("Source database", 150).setLabelProvider(new SourceDatabaseLabelProvider(this));
        column("Source collection", 200).setLabelProvider(new SourceCollectionLabelProvider(this));
        column("", 30).setLabelProvider(new ArrowLabelProvider(this));
        column("Target database", 150).setLabelProvider(new TargetDatabaseLabelProvider(this));
        column("Target collection", 200).setLabelProvider(new TargetCollectionLabelProvider(this));
        comparisonViewer.setContentProvider(ArrayContentProvider.getInstance());
        // The input is the set's own comparison list, so changes to the set show after a refresh.
        comparisonViewer.setInput(comparisonSet.getComparisons());
        comparisonTable.addMouseListener(new DoubleClickListener(this));
        comparisonTable.addKeyListener(new KeyDeleteEnterListener(this));
        comparisonMenu = new Menu(comparisonTable);
        comparisonMenu.addMenuListener(new TreeMenuShownAdapter(this));
        comparisonTable.setMenu(comparisonMenu);
        // The menu event gives display coordinates, which are converted to table coordinates to
        // find the row under the pointer. Over an empty area menuTarget becomes null.
        comparisonTable.addMenuDetectListener(e -> {
            Point point = comparisonTable.toControl(e.x, e.y);
            TableItem item = comparisonTable.getItem(point);
            menuTarget = item == null ? null : (TreeItemPair) item.getData();
        });
    }

    private TableViewerColumn column(String title, int width) {
        TableViewerColumn column = new TableViewerColumn(comparisonViewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(SwtUtils.scaleX(width));
        return column;
    }

    /** Connects the source server in the background; the callback gets the open connection. */
    void connectSource(MongoConnectionInfo info, Consumer<MongoConnection> callback) {
        connect(info, callback, listLayout, sourcePanel, listConnectingPage, (ServerConnectPanel) listEmptyPage);
        // The id is recorded even when the credentials prompt is cancelled or the connection later
        // fails.
        comparisonSet.setSourceConnectionId(info.getId());
    }

    /** Connects the target server in the background; the callback gets the open connection. */
    void connectTarget(MongoConnectionInfo info, Consumer<MongoConnection> callback) {
        connect(info, callback, tableLayout, targetPanel, tableConnectingPage, (ServerConnectPanel) tableEmptyPage);
        comparisonSet.setTargetConnectionId(info.getId());
    }

    private void connect(MongoConnectionInfo info, Consumer<MongoConnection> callback, StackLayout stack,
                         Composite container, Composite connectingPage, ServerConnectPanel emptyPage) {
        // The error status is hidden while connecting and shown again only in onFailure.
        emptyPage.setStatusVisible(false);
        stack.topControl = connectingPage;
        container.layout(true, true);
        ListenableFuture future = ConnectionManager.getInstance().connect(info, ConnectionType.CONNECT,
            new NoOpConnectionCallback(this));
        // A null future means no attempt was started, so the connect page is shown again at once.
        if (future == null) {
            // cancelled at the credentials prompt
            stack.topControl = emptyPage;
            container.layout(true, true);
            return;
        }
        // directExecutor runs the callbacks on the completing thread. onSuccess hands over
        // directly, so the callback must switch to the UI thread itself, as load does. onFailure
        // switches here.
        Futures.addCallback((ListenableFuture<Object>) future, new FutureCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.accept((MongoConnection) result);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.error(t, "Comparison connection failed");
                SwtUtils.asyncExecIfAlive(CompareAndSyncTab.this, (Runnable) () -> {
                    emptyPage.setStatusVisible(true);
                    stack.topControl = emptyPage;
                    container.layout(true, true);
                });
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Shows the connection's databases in the tree and, when both sides are connected and restore
     * is set, pairs the stored comparisons with the new tree items.
     */
    void populateTree(boolean restore, MongoConnection connection, TreeViewer viewer) {
        if (isDisposed() || connection == null) {
            return;
        }
        // The tree gets a single root, the connection node.
        viewer.setInput(Collections.singletonList(new ConnectionNode(connection)));
        if (viewer == sourceViewer) {
            listLayout.topControl = listTreePage;
            sourcePanel.layout(true, true);
        } else {
            tableLayout.topControl = tableTreePage;
            targetPanel.layout(true, true);
        }
        // Stored pairs refer to tree items, so they can only be restored once both trees have
        // input and there is something to restore.
        if (restore && sourceConnection != null && targetConnection != null
                && !comparisonSet.getComparisons().isEmpty()) {
            comparisonSet.restoreComparisons(sourceConnection, targetConnection, sourceViewer, targetViewer,
                comparisonViewer, connectorCanvas);
        }
        connectorCanvas.redraw();
        updateControls();
    }

    /**
     * Pairs refer to tree items of the current connections, so they are dropped before another
     * server is chosen.
     */
    void prepareConnectionChange() {
        // Marked unsaved because the stored pairs are gone.
        comparisonSet.clear();
        comparisonSet.setSaved(false);
        comparisonViewer.refresh();
        connectorCanvas.redraw();
        updateControls();
    }

    /** Selects and reveals the pair in the comparison list. */
    void showTableView(TreeItemPair pair) {
        comparisonViewer.setSelection(new StructuredSelection(pair), true);
        comparisonTable.setFocus();
        connectorCanvas.redraw();
    }

    private TreeItemPair selectedPair() {
        IStructuredSelection selection = (IStructuredSelection) comparisonViewer.getSelection();
        return selection.isEmpty() ? null : (TreeItemPair) selection.getFirstElement();
    }

    /**
     * Selects the row under the pointer so menu actions that work on the selection apply to it.
     * Over an empty area the selection is left unchanged.
     */
    void selectMenuTarget() {
        if (menuTarget != null) {
            comparisonViewer.setSelection(new StructuredSelection(menuTarget), true);
        }
    }

    void openSelected() {
        configureSelected();
    }

    void configureSelected() {
        TreeItemPair pair = selectedPair();
        if (pair != null) {
            configureComparison(pair);
        }
    }

    void removeSelected() {
        TreeItemPair pair = selectedPair();
        if (pair != null) {
            removeComparison(pair);
        }
    }

    /**
     * Opens the settings of one pair in a modal window; the pair changes only when it is applied.
     */
    void configureComparison(TreeItemPair pair) {
        if (pair == null) {
            return;
        }
        // Modal to the window. The pair itself is the config the panel edits.
        Shell shell = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
        shell.setText("Comparison settings");
        shell.setLayout(new FillLayout());
        ComparisonPanel panel = new ComparisonPanel(shell, pair, sourceConnection, shell::close);
        shell.setSize(SwtUtils.scaleX(640), SwtUtils.scaleY(520));
        shell.open();
        // Nested event loop: this method returns only after the panel closes the shell through OK
        // or Cancel.
        while (!shell.isDisposed()) {
            if (!getDisplay().readAndDispatch()) {
                getDisplay().sleep();
            }
        }
        // Only an applied change marks the set unsaved and refreshes that row. Cancel changes
        // nothing.
        if (panel.isApplied()) {
            comparisonSet.setSaved(false);
            comparisonViewer.refresh(pair);
        }
    }

    void removeComparison(TreeItemPair pair) {
        if (pair == null) {
            return;
        }
        comparisonSet.removeComparison(pair);
        comparisonSet.setSaved(false);
        comparisonSet.sortAndRefresh(comparisonViewer);
        connectorCanvas.redraw();
        updateControls();
    }

    private void runComparison() {
        // Same conditions as updateControls, checked again in case the button state is behind.
        if (sourceConnection == null || targetConnection == null || comparisonSet.getComparisons().isEmpty()) {
            return;
        }
        taskRunner.startComparison(sourceConnection, targetConnection, comparisonSet);
    }

    /** A run needs both connections and at least one pair. */
    void updateControls() {
        // The focus listener can call this before load has built the toolbar, so runButton may
        // still be null.
        if (runButton == null || runButton.isDisposed()) {
            return;
        }
        runButton.setEnabled(sourceConnection != null && targetConnection != null
            && !comparisonSet.getComparisons().isEmpty());
    }
}
