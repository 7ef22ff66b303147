/*
 * Builds an SWT tab where the user sets up a query against a database node, runs a schema
 * analysis, watches its progress, and then views, opens or saves the result. The constructor
 * stacks an info strip, a toolbar and a result container. The container's StackLayout switches
 * between the query, progress and result panels. Toolbar listeners call back into openResults,
 * saveResults and the controller's startGeneration, and the analysis reports back through
 * updateProgress and showResult. The tool items' enabled states follow whichever panel is on top.
 * The source's connection is released on dispose, in clearResult and after a saved result is
 * opened.
 */
package app.solrinia.view;

import static java.util.Optional.ofNullable;
import static t3.utils.gui.dialog.Dialogs.showErrorWithException;
import static t3.utils.ui.GridDataBuilder.grid;
import static t3.utils.ui.GridDataBuilder.gridFill;
import static t3.utils.ui.LayoutBuilder.compactBuilder;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.model.DbNode;
import app.stats.histogram.AnalysisResult;
import app.utils.ConnectionAware;
import app.utils.OperatingSystem;
import app.utils.connman.MongoConnection;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.ConnectedTab;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * A tab for running and viewing results of schema analyses
 */
public class AnalysisTab extends Composite implements ConnectedTab, ConnectionAware {
    // The controller used for data analysis and persistence
    DocumentController analysisController;

    /**
     * Composite whose StackLayout shows only the panel assigned to topControl; after topControl
     * changes it must be laid out again, or the previous panel stays visible.
     */
    final Composite resultContainer;

    // The query settings for the analysis tasks
    final QueryPanel queryPanel;

    // The analysis source node
    private final DbNode source;

    // Shows analysis progress
    final RuleNodeV progressPanel;

    // Shows the analysis result
    ResultPage resultPanel;

    // The layout for switching between the analysis panels for a schema
    final StackLayout stackLayout;

    /**
     * Stays null until setTabItem is called; openResults and clearResult dereference it, so it
     * must be set before either of them runs.
     */
    CTabItem tabItem = null;
    /**
     * Info strip widgets, created and filled once by buildInfoPanel and never refreshed
     * afterwards.
     */
    Composite infoPanel;
    Label serverLabel;
    Label userLabel;
    Label connectionLabel;
    Label databaseLabel;
    Label schemaLabel;

    // The default color of the tab
    Color defaultColor;

    // Whether a reset of the result is pending; cleared by clearResult
    boolean pendingReset = false;

    // Refreshes the controller when the tab gains focus
    final FocusListener focusListener = new TabFocusListener(this);

    /**
     * showProgressPanel and showResultPanel switch these on and off together; save and
     * documentation start disabled because there is no result yet.
     */
    private ToolItem openItem;
    private ToolItem saveItem;
    private ToolItem runItem;
    private ToolItem docItem;

    /**
     * Constructor
     *
     * @param parent     The parent composite
     * @param controller The analysis controller
     * @param source     The analysis source node
     */
    public AnalysisTab(Composite parent, DocumentController controller, DbNode source) {
        super(parent, SWT.NONE);

        this.source = source;
        // Captured once here; getColor returns it when there is no source to ask.
        this.defaultColor = colorOf(source);
        this.analysisController = controller;

        addFocusListener(focusListener);

        setLayout(LayoutBuilder.builder()
                .numColumns(1)
                .equalWidth(false)
                .marginWidth(0, 0)
                .marginHeight(0, 0)
                .margins(0,0,0,0)
                .create());
        // Dispose hook that releases the source connection and cancels a task that is still
        // running.
        addDisposeListener(e -> onDispose());

        // The one-column GridLayout places children top to bottom in creation order, so this order
        // decides the info strip, toolbar, container arrangement.
        buildInfoPanel(source);
        buildToolBar(source);

        // Container for the query, progress and result panels
        this.resultContainer = new Composite(this, SWT.NONE);
        // The container grabs both directions, so it takes all the space the info strip and
        // toolbar leave.
        this.resultContainer.setLayoutData(GridDataBuilder.gridFill().grab(true, true).alignment(SWT.FILL, SWT.FILL).create());
        this.stackLayout = new StackLayout();
        this.resultContainer.setLayout(stackLayout);

        queryPanel = new QueryPanel(this, source);

        this.progressPanel = new RuleNodeV(this);
        this.resultPanel = new ResultPage(this);

        // The query panel is shown first; the progress and result panels stay hidden until an
        // analysis starts or a result is opened.
        this.stackLayout.topControl = queryPanel;
        this.layout(true, true);
    }

    /**
     * Raw Optional, so every caller casts the element back to DbNode.
     */
    private Optional optionalSource() {
        return ofNullable(source);
    }

    protected void buildInfoPanel(DbNode config) {
        // Schema info
        infoPanel = new Composite(this, SWT.NONE);
        infoPanel.setLayoutData(GridDataBuilder.gridFill().alignment(SWT.FILL, SWT.FILL).grab(true, false).create());
        // Eight columns match the eight labels created below, so the strip forms a single row.
        infoPanel.setLayout(LayoutBuilder.builder()
                .numColumns(8)
                .equalWidth(false)
                .marginWidth(2, 0)
                .marginHeight(0, 0)
                .margins(5, 5, 4, 0)
                .create());

        userLabel = new Label(infoPanel, SWT.NONE);
        userLabel.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/user.png"));
        userLabel.setLayoutData(grid().create());

        serverLabel = new Label(infoPanel, SWT.NONE);
        this.serverLabel.setLayoutData(grid().alignment(SWT.FILL, SWT.CENTER).grab(false, false).create());

        Label connectionImageLabel = new Label(infoPanel, SWT.NONE);
        connectionImageLabel.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

        connectionLabel = new Label(infoPanel, SWT.NONE);
        this.connectionLabel.setLayoutData(gridFill().alignment(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());

        Label dbSchemaLabelImage = new Label(infoPanel, SWT.NONE);
        dbSchemaLabelImage.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));

        databaseLabel = new Label(infoPanel, SWT.NONE);
        this.databaseLabel.setLayoutData(gridFill().alignment(SWT.FILL, SWT.CENTER).span(1, 1).grab(false, false).create());

        Label collectionImage = new Label(infoPanel, SWT.NONE);
        // Views and collections get different icons; the rest of the strip is the same for both.
        if (config.isView())
            collectionImage.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/view_tz.png"));
        else
            collectionImage.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));

        schemaLabel = new Label(infoPanel, SWT.NONE);
        this.schemaLabel.setLayoutData(gridFill().alignment(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, false).create());

        // The schema name is shown beside the user icon. When it is absent, both labels are
        // excluded from the grid; the casts rely on grid() producing GridData.
        if (config.getSchemaName().isPresent()) {
            serverLabel.setText(config.getSchemaName().get());
        } else {
            ((GridData) userLabel.getLayoutData()).exclude = true;
            ((GridData) serverLabel.getLayoutData()).exclude = true;
        }
        // Without a connection the connection label keeps no text.
        config.getConnection().ifPresent(c -> connectionLabel.setText(c.getName()));
        databaseLabel.setText(config.getDatabaseName());
        schemaLabel.setText(config.getName());
    }

    private void buildToolBar(DbNode config) {
        // Toolbar
        Composite toolbarComposite = new Composite(this, SWT.NONE);
        toolbarComposite.setLayoutData(grid().grab(true, false).indent(0, 5).create());
        toolbarComposite.setLayout(compactBuilder().numColumns(1).create());

        ToolBar toolbar = new ToolBar(toolbarComposite, SWT.RIGHT | SWT.FLAT);
        toolbar.setLayoutData(GridDataBuilder.grid().create());
        toolbar.addFocusListener(new ToolBarFocusListener(this));

        // Creation order fixes the toolbar order: open, save, spacer, run, spacer, documentation.
        openItem = new ToolItem(toolbar, SWT.PUSH);
        openItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/open.png"));
        openItem.setToolTipText("Open an analysis result");
        openItem.addSelectionListener(new OpenResultsListener(this));

        saveItem = new ToolItem(toolbar, SWT.PUSH);
        saveItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/save.png"));
        saveItem.setToolTipText("Save the analysis result");
        saveItem.setEnabled(false);
        saveItem.addSelectionListener(new SaveResultsListener(this));

        SwtUtils.addSpacerItem(toolbar, 16);

        runItem = new ToolItem(toolbar, SWT.PUSH);
        runItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
        runItem.setToolTipText("Run analysis");
        // Run and documentation show a caption as well as an icon, reusing the tooltip text.
        runItem.setText(runItem.getToolTipText());
        runItem.addSelectionListener(new RunAnalysisListener(this, config));

        SwtUtils.addSpacerItem(toolbar, 16);

        docItem = new ToolItem(toolbar, SWT.PUSH);
        docItem.setImage(ImageCache.getImage("/t3/utils/fc/se/16x16/document_layout.png"));
        docItem.setToolTipText("Generate documentation");
        docItem.setText(docItem.getToolTipText());
        docItem.setEnabled(false);
        docItem.addSelectionListener(new GenerateDocsListener(this));
    }

    /**
     * Shows the progress panel
     */
    final void showProgressPanel() {
        // Every action is disabled while a task runs, so no second run, open or save can start
        // until a result panel is shown.
        openItem.setEnabled(false);
        saveItem.setEnabled(false);
        runItem.setEnabled(false);
        docItem.setEnabled(false);
        this.stackLayout.topControl = this.progressPanel;
        this.resultContainer.layout(true);
    }

    /**
     * Shows the analysis result panel
     */
    private void showResultPanel() {
        openItem.setEnabled(true);
        saveItem.setEnabled(true);
        // The run button stays disabled on the result panel; no code in this class enables it
        // again.
        runItem.setEnabled(false);
        docItem.setEnabled(true);

        this.stackLayout.topControl = this.resultPanel;
        this.resultContainer.layout(true);
    }

    /**
     * Shows a file-open dialog
     */
    final void openResults() {
        try {
            // The first filter only lists *.3tse files; "All files" lets any file be picked.
            FileDialog fd = new FileDialog(this.getShell(), SWT.OPEN);
            fd.setText("Open analysis results");
            fd.setFilterExtensions(new String[]{"*.3tse", "*"});
            fd.setFilterNames(new String[]{"Schema Explorer Results (*.3tse)", "All files"});

            String fn = fd.open();
            // A null path means the user cancelled the dialog.
            if (fn == null)
                return;

            // Display, shell and file name are captured here, on the UI thread, so the completion
            // callback does not need to query widgets.
            final Display display = this.getShell().getDisplay();
            final Shell shell = this.getShell();
            final String filePath = fd.getFileName();

            analysisController.openResults(fd.getFilterPath(), fd.getFileName(), (result, throwable) -> {
                // The tab may have been closed while the file was loading; disposal is checked
                // again inside the async block because it can happen between the two checks.
                if (this.isDisposed())
                    return;
                if (this.getDisplay().isDisposed())
                    return;

                display.asyncExec(() -> {
                    if (isDisposed() || shell.isDisposed())
                        return;

                    // A null result is treated as failure, and the throwable passed with it is
                    // shown to the user.
                    if (result == null)
                        showErrorWithException(shell, "Open Results",
                                "Couldn't open analysis results from " + filePath, throwable);
                    else {
                        optionalSource().ifPresent(o -> ((DbNode) o).releaseConnection(analysisController.getConnectionManager()));

                        // The old result page is disposed and a fresh one built rather than
                        // reused; showResult then fills it. Example: database "shop", name
                        // "orders" gives the tab title "Schema: shop.orders".
                        resultPanel.dispose();
                        resultPanel = new ResultPage(this);
                        showResultPanel();
                        showResult(result);
                        this.tabItem.setText("Schema: " + result.getDatabase() + "." + result.getName());
                    }
                });
            });
        } catch (Throwable t) {
            // This catch only covers building the dialog and starting the load; exceptions inside
            // the async callback do not reach it.
            Dialogs.showErrorWithException(this.getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", t);
            Logger.error(t, "Could not execute the operation. Please try again.");
        }
    }

    /**
     * Shows a file-save dialog
     */
    final void saveResults() {
        try {
            FileDialog fd = new FileDialog(this.getShell(), SWT.SAVE);
            // With overwrite enabled, the dialog asks for confirmation before replacing an
            // existing file.
            fd.setOverwrite(true);
            fd.setText("Save analysis results");
            fd.setFilterExtensions(new String[]{"*.3tse", "*"});
            fd.setFilterNames(new String[]{"Schema Explorer Results (*.3tse)", "All files"});

            // Requires resultPanel.result to be set, which holds once the save item is enabled.
            // When the result has no file name, one is derived, e.g. database "shop" and name
            // "orders" give "shop_orders.3tse".
            String fileName = resultPanel.result.getFile();
            if (fileName.isEmpty())
                fileName = resultPanel.result.getDatabase() + "_" + resultPanel.result.getName() + ".3tse";
            fd.setFilterPath(resultPanel.result.getPath());
            fd.setFileName(fileName);

            String fn = fd.open();

            if (fn == null)
                return;

            String file = fd.getFileName();
            String path = fd.getFilterPath();

            // Directory and file name are passed separately, as the dialog returned them.
            analysisController.saveResults(this.resultPanel.result, path, file, getShell());
        } catch (Throwable t) {
            Dialogs.showErrorWithException(this.getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", t);
            Logger.error(t, "Could not execute the operation. Please try again.");
        }
    }

    /**
     * Updates the progress counter for the operation
     *
     * @param progress The current progress
     * @param total    The total number of items to process
     */
    public void updateProgress(final int progress, final int total) {
        // Progress calls can arrive after the tab or progress panel has been disposed; they are
        // ignored then.
        if (this.isDisposed() || SwtUtils.isNullOrDisposed(this.progressPanel))
            return;

        // A progress of zero means the query is still running, so a waiting message replaces the
        // counter.
        if (progress == 0)
            progressPanel.setMessage("Running query (this may take a while, especially if random documents are sampled) ...");
        else
            progressPanel.setMessage(String.format("Progress: %d of %d", progress, total));

        // Skipped when total is zero, which avoids dividing by zero. Example: 37 of 200 gives 3700
        // / 200 = 18 percent; the min caps it at 100 when progress exceeds total.
        if (total > 0) {
            final int p = Math.min(100, progress * 100 / total);
            progressPanel.setProgress(p);
        }
    }

    /**
     * Shows the schema analysis result
     *
     * @param result The analysis result
     */
    public void showResult(final AnalysisResult result) {
        if (isDisposed())
            return;
        // A null result is only logged; the current panel stays in place.
        if (result == null) {
            Logger.error("Can't show analysis result - it's null");
            return;
        }

        // The progress panel is frozen at 100 percent and its run button disabled before the
        // panels switch.
        progressPanel.runButton.setEnabled(false);
        progressPanel.progressBar.setSelection(100);
        resultPanel.setResult(result);
        showResultPanel();

        // Focus the result tree, except on Linux where the layout is refreshed instead
        if (!OperatingSystem.isLinux()) {
            // On platforms other than Linux the result tree takes focus. On Linux the page is
            // packed, its parent redrawn, and a full re-layout queued for after the current event.
            resultPanel.tree.setFocus();
        } else {
            resultPanel.pack();
            resultPanel.getParent().redraw();
            resultPanel.getDisplay().asyncExec(() -> resultPanel.getParent().layout(true, true));
        }
    }

    public CTabItem getTabItem() {
        return tabItem;
    }

    public void setTabItem(CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    @Override
    public Color getColor() {
        // The source's current color is read on every call, so a color change on the node shows
        // without rebuilding the tab.
        return (Color) optionalSource().map(o -> colorOf((DbNode) o)).orElse(defaultColor);
    }

    public static Color colorOf(DbNode source) {
        return source.getColor();
    }

    protected void refresh() {
        // Called by both focus listeners, so each focus gain on the tab or its toolbar runs the
        // controller's completion callback.
        analysisController.runCompletionCallback();
    }

    private void onDispose() {
        optionalSource().ifPresent(o -> ((DbNode) o).releaseConnection(analysisController.getConnectionManager()));

        // A task is cancelled only when the progress panel is on top, that is while an analysis is
        // running.
        if (stackLayout.topControl == progressPanel) analysisController.cancelTask(this);
    }

    /**
     * Releases the source connection, clears pendingReset, updates the result panel's status and
     * redraws the tab folder so the tab's look is refreshed; tabItem must already be set.
     */
    public void clearResult() {
        optionalSource().ifPresent(o -> ((DbNode) o).releaseConnection(analysisController.getConnectionManager()));

        pendingReset = false;
        this.resultPanel.updateStatus();
        this.tabItem.getParent().redraw();
    }

    @Override
    public MongoConnection getConnection() {
        // Null when there is no source or the source has no connection.
        return (MongoConnection) optionalSource().map(o -> ((DbNode) o).getConnection().orElse(null)).orElse(null);
    }

    @Override
    public boolean isAvailable() {
        // True while the query or progress panel is on top, and false as soon as any result,
        // whether analysed or opened from a file, is shown.
        return stackLayout.topControl != this.resultPanel;
    }

    @Override
    public String getDatabase() {
        // Null when the tab has no source node.
        return (String) optionalSource().map(o -> ((DbNode) o).getDatabaseName()).orElse(null);
    }

    @Override
    public String getLabel() {
        // Null when the tab has no source node.
        return (String) optionalSource().map(o -> ((DbNode) o).getName()).orElse(null);
    }
}
