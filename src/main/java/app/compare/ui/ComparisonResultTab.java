/*
 * Runs one collection comparison in the background and shows the outcome in a tab that switches
 * between two pages held in a StackLayout. The constructor builds the working page first:
 * configuration labels, status text, progress bar and cancel button. It then builds the result
 * pages, and buildResultTabs submits the comparison to the runner's executor. When the comparison
 * and its DiffResult load finish on the worker thread, showResults moves back to the UI thread.
 * There it fills the overview table, the differences panel and the multiple-matches panel, then
 * swaps the top control to the results folder. Disposing the tab while the working page is still
 * on top cancels the comparison.
 */
package app.compare.ui;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.pmw.tinylog.Logger;

import t3.comparison.Comparison;
import t3.comparison.MongoComparison;
import app.comparison.CollectionConfig;
import app.comparison.ComparisonConfig;
import app.comparison.ComparisonResult;
import app.comparison.RowDifference;
import t3.diff.DiffResult;
import t3.compare.ui.model.ComparisonTableRow;
import app.sync.ui.DocumentTablePanel;
import app.sync.ui.SyncViewContainer;
import app.utils.OperatingSystem;
import app.utils.connman.MongoConnection;
import t3.utils.gui.ViewLifecycle;
import t3.utils.gui.TabKind;
import t3.utils.settings.AppSettings;
import t3.utils.time.DateFormatsCompat;
import t3.utils.time.TimeUtils;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class ComparisonResultTab extends Composite implements ViewLifecycle {

    /**
     * Supplies the executor that runs the comparison off the UI thread.
     */
    private final ComparisonTaskRunner taskRunner;

    /**
     * Holds summaryTabFolder and resultsTabFolder as stacked pages; only topControl is visible,
     * and its value also tells the dispose listener whether the comparison is still running.
     */
    private StackLayout resultLayout;
    private TabFolder summaryTabFolder;
    Label statusLabel;
    ProgressBar progressBar;
    Button cancelButton;
    private TabFolder resultsTabFolder;
    private TabItem overviewTab;
    private Composite overviewComposite;
    private TableViewer tableViewer;
    private Table table;
    private TabItem differencesTab;
    private SyncViewContainer differencesView;
    private TabItem matchesTab;
    private DocumentTablePanel matchesView;
    /**
     * Assigned from the executor thread once the comparison has finished and its DiffResult has
     * loaded; null until then.
     */
    private DiffResult comparison = null;

    /**
     * Collection comparison config
     */
    final ComparisonConfig config;
    /**
     * Shown as the first row of the overview table.
     */
    final String title;

    /**
     * Connection info for source collection
     */
    final MongoConnection sourceConnection;

    /**
     * Connection info for target collection
     */
    final MongoConnection targetConnection;

    // general widgets

    Label sourceCollectionLabel;
    Label sourceServerLabel;
    Label sourceFilterLabel;
    Label targetCollectionLabel;
    Label targetServerLabel;
    Label targetFilterLabel;
    Label elapsedLabel;
    Label statusDetailLabel;

    // configuration fields

    Label matchFieldsLabel;
    Label compareFieldsLabel;
    Label configLabel;

    /**
     * Start a comparison tab
     */
    public ComparisonResultTab(Composite parent,
                               ComparisonConfig config,
                               String title,
                               MongoConnection sourceConnection,
                               MongoConnection targetConnection,
                               ComparisonTaskRunner taskRunner) {
        super(parent, SWT.NONE);
        this.taskRunner = taskRunner;
        // Keeps the object returned by config.copy() rather than the caller's reference; this is
        // the config the worker thread passes to compare.
        this.config = config.copy();
        this.title = title;
        this.sourceConnection = sourceConnection;
        this.targetConnection = targetConnection;
        resultLayout = new StackLayout();
        setLayout(resultLayout);
        // create working tab
        buildWorkingTab();
        // start running comparison
        buildResultTabs();
        // Registered after buildResultTabs, so comparisonTask is already assigned; it cancels only
        // while the working page is on top, that is before showResults has swapped in the results
        // folder.
        addDisposeListener(e -> {
            if (resultLayout.topControl == summaryTabFolder) {
                Logger.debug("Cancelling comparison");
                comparisonTask.cancel();
            }
        });
    }

    /**
     * Builds the page shown while the comparison runs: a two-column grid of caption and value
     * labels, a status block, and a filler. It must run before buildResultTabs, which sets the
     * maximum on progressBar and makes summaryTabFolder the top control.
     */
    private void buildWorkingTab() {
        summaryTabFolder = new TabFolder(this, SWT.TOP | SWT.BORDER);
        TabItem workingTab = new TabItem(summaryTabFolder, SWT.NONE);
        workingTab.setText("Working");
        Composite workingComposite = new Composite(summaryTabFolder, SWT.NONE);
        workingComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        workingComposite.setLayout(LayoutBuilder.fillDefaults().create());

        Composite configComposite = new Composite(workingComposite, SWT.NONE);
        configComposite.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, true).create());
        // Columns of unequal width: fixed captions on the left, value labels on the right that
        // take any spare width.
        configComposite.setLayout(LayoutBuilder
            .swtDefaults().numColumns(2).equalWidth(false).create());
        new Label(configComposite, SWT.NONE).setText("Configuration:");
        configLabel = new Label(configComposite, SWT.NONE);
        configLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());
        new Label(configComposite, SWT.NONE).setText("Source server:");
        sourceServerLabel = new Label(configComposite, SWT.NONE);
        sourceServerLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());
        new Label(configComposite, SWT.NONE).setText("Source collection:");
        sourceCollectionLabel = new Label(configComposite, SWT.NONE);
        sourceCollectionLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());
        new Label(configComposite, SWT.NONE).setText("Source filter query:");
        sourceFilterLabel = new Label(configComposite, SWT.NONE);
        sourceFilterLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());
        new Label(configComposite, SWT.NONE).setText("Target server:");
        targetServerLabel = new Label(configComposite, SWT.NONE);
        targetServerLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());
        new Label(configComposite, SWT.NONE).setText("Target collection:");
        targetCollectionLabel = new Label(configComposite, SWT.NONE);
        targetCollectionLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());
        new Label(configComposite, SWT.NONE).setText("Target filter query:");
        targetFilterLabel = new Label(configComposite, SWT.NONE);
        targetFilterLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());
        new Label(configComposite, SWT.NONE).setText("Match fields:");
        matchFieldsLabel = new Label(configComposite, SWT.NONE);
        matchFieldsLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());
        new Label(configComposite, SWT.NONE).setText("Compare fields:");
        compareFieldsLabel = new Label(configComposite, SWT.NONE);
        compareFieldsLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).create());

        // progress area below the configuration
        Composite statusComposite = new Composite(workingComposite, SWT.NONE);
        // The status block grabs width but no extra height, so the configuration grid above and
        // the filler below share any extra vertical space.
        statusComposite.setLayoutData(GridDataBuilder.fillDefaults()
            .align(SWT.FILL, SWT.CENTER).grab(true, false).create());
        statusComposite.setLayout(LayoutBuilder
            .fillDefaults().margins(5, 5).create());
        elapsedLabel = new Label(statusComposite, SWT.NONE);
        elapsedLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).align(SWT.FILL, SWT.CENTER).create());
        elapsedLabel.setAlignment(SWT.CENTER);

        statusDetailLabel = new Label(statusComposite, SWT.NONE);
        statusDetailLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).align(SWT.FILL, SWT.CENTER).create());
        statusDetailLabel.setAlignment(SWT.CENTER);

        statusLabel = new Label(statusComposite, SWT.NONE);
        statusLabel.setLayoutData(GridDataBuilder.fillDefaults()
            .grab(true, false).align(SWT.FILL, SWT.CENTER).create());
        // Initial text; buildResultTabs replaces it with the waiting message right after it
        // submits the task.
        statusLabel.setText("Comparing collections");
        statusLabel.setAlignment(SWT.CENTER);
        progressBar = new ProgressBar(statusComposite, SWT.SMOOTH | SWT.HORIZONTAL);
        progressBar.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false).create());
            // The range starts at zero; buildResultTabs sets the upper bound.
            progressBar.setMinimum(0);
            cancelButton = new Button(statusComposite, SWT.PUSH);
            cancelButton.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(false, false).align(SWT.CENTER, SWT.CENTER).create());
        cancelButton.setText("Cancel");
        cancelButton.addSelectionListener(new CancelButtonListener(this));

        // empty filler at the bottom
        new Composite(workingComposite, SWT.NONE)
            .setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true).create());
        // The working composite becomes the only tab of summaryTabFolder.
        workingTab.setControl(workingComposite);
    }

    /**
     * Builds the three result pages and creates the comparison task with its progress listener. It
     * then puts the working page on top and submits the comparison to the executor.
     */
    private void buildResultTabs() {
        resultsTabFolder = new TabFolder(this, SWT.TOP | SWT.BORDER);
        buildOverviewTab();
        buildDifferencesTab();
        buildMatchesTab();
        // Only on Windows are the result pages given the standard widget background explicitly.
        if (OperatingSystem.isWindows()) {
            overviewComposite.setBackground(
                Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            matchesView.setBackground(
                Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            differencesView.setBackground(
                Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        }
        resultsTabFolder.addSelectionListener(new ResultsTabSelectionListener(this));
        resultsTabFolder.layout();
        // The bar runs from the zero minimum set in buildWorkingTab up to this maximum.
        final int progressMax = 5120;
        progressBar.setMaximum(progressMax);
        // Assigned here, before the constructor registers the dispose listener that may cancel it.
        comparisonTask = new MongoComparison(getShell());
        comparisonTask.addListener(new ComparisonProgressListener(this));
        // The working page is shown first; showResults later switches to resultsTabFolder.
        resultLayout.topControl = summaryTabFolder;
        pack();

        // kick off task
        taskRunner.getExecutor().execute(() -> {
            // Runs on the executor thread. compare returns the finished result, DiffResult wraps
            // it, and load() prepares it before showResults posts the UI update.
            ComparisonResult result = comparisonTask.compare(config,
                sourceConnection.getClient(),
                targetConnection.getClient());
            // Written from the worker thread, and also passed straight on to showResults.
            comparison = new DiffResult(result);
            comparison.load();
            showResults(comparison);
        });
        // Set on the UI thread straight after submitting, replacing the initial "Comparing
        // collections" text.
        statusLabel.setText("Waiting to run...");
    }

    /**
     * Overview page: a Property/Value table whose rows showResults supplies as a list of
     * ComparisonTableRow.
     */
    private void buildOverviewTab() {

        overviewTab = new TabItem(resultsTabFolder, SWT.NONE);
        overviewTab.setText("Overview");

        overviewComposite = new Composite(resultsTabFolder, SWT.NONE);
        table = new Table(overviewComposite,
            SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.addFocusListener(new ResultsTabFocusListener(this));
        TableColumn column1 = new TableColumn(table, SWT.NONE);
        column1.setText("Property");
        TableColumn column2 = new TableColumn(table, SWT.NONE);
        column2.setText("Value");

        // automatically stretch columns
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        // Weights 1 and 2 split the width into thirds. At 300 px, Property gets 100 and Value 200,
        // and both stretch as the composite resizes.
        tableColumnLayout.setColumnData(column1, new ColumnWeightData(1));
        tableColumnLayout.setColumnData(column2, new ColumnWeightData(2));
        // TableColumnLayout goes on the table's parent composite so the column weights are applied
        // on every resize.
        overviewComposite.setLayout(tableColumnLayout);

        tableViewer = new TableViewer(table);
        TableViewerColumn nameViewerColumn = new TableViewerColumn(tableViewer, column1);
        nameViewerColumn.setLabelProvider(new KeyColumnLabelProvider(this));
        TableViewerColumn ageViewerColumn = new TableViewerColumn(tableViewer, column2);
        ageViewerColumn.setLabelProvider(new ValueColumnLabelProvider(this));
        // ArrayContentProvider makes each element of the input list one row, so setInput(rows) in
        // showResults is enough to fill the table.
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        overviewTab.setControl(overviewComposite);
    }

    /**
     * Differences page. Its first loadPage runs before any rows exist; showResults calls setRows
     * and loadPage again once results arrive.
     */
    private void buildDifferencesTab() {
        differencesTab = new TabItem(resultsTabFolder, SWT.NONE);
        differencesTab.setText("Differences");
        differencesView = new ComparisonResultsPanel(this, resultsTabFolder, true);
        differencesView.setSourceConnection(sourceConnection);
        differencesView.setTargetConnection(targetConnection);
        // Loads page 0, sized by the application's configured initial document count.
        differencesView.loadPage(0, AppSettings
            .getInstance().getInitNumDocsInDocsView());
        differencesTab.setControl(differencesView);
    }

    /**
     * Multiple-matches page; showResults later passes it comparisonResult.getMultipleMatches().
     */
    private void buildMatchesTab() {
        matchesTab = new TabItem(resultsTabFolder, SWT.NONE);
        matchesTab.setText("Multiple Matches (n:m)");
        matchesView = new ComparisonConfigPanel(this, sourceConnection,
            targetConnection, resultsTabFolder, this);
        matchesTab.setControl(matchesView);
    }

    @Override
    public void dispose() {
        // differencesView is disposed explicitly before the composite's own dispose runs.
        Logger.debug("disposing comparison result tab");
        differencesView.dispose();
        super.dispose();
    }

    /**
     * Called from the worker thread. The first isDisposed check comes before getDisplay, which
     * throws on a disposed widget. The check inside asyncExec covers the tab being disposed
     * between posting and running.
     */
    private void showResults(DiffResult result) {
        if (isDisposed()) {
            return;
        }
        getDisplay().asyncExec(() -> {
            if (isDisposed()) {
                return;
            }
            ComparisonResult comparisonResult = result.getComparison();
            List<ComparisonTableRow> rows = new ArrayList<>();
            rows.add(new ComparisonTableRow("Comparison", title));
            rows.add(new ComparisonTableRow("Comparison started",
                    DateFormatsCompat.offsetMillisFormatter().format(
                            comparisonResult.getStartTime().atZone(ZoneOffset.systemDefault()))));
            // End time exists only once the run has stopped; the caption then depends on
            // isCancelled. Duration uses the same two instants: a start of 10:00:00.000 and an end
            // of 10:02:30.500 pass 150.5 seconds to formatDuration.
            if (comparisonResult.getEndTime() != null) {
                rows.add(new ComparisonTableRow(comparisonResult.isCancelled()
                        ? "Comparison cancelled at" : "Comparison finished",
                        DateFormatsCompat.offsetMillisFormatter().format(
                                comparisonResult.getEndTime().atZone(ZoneOffset.systemDefault()))));
                rows.add(new ComparisonTableRow("Duration",
                        TimeUtils.formatDuration(Duration.between(comparisonResult.getStartTime(), comparisonResult.getEndTime()))));
            }
            rows.add(new ComparisonTableRow("# Source documents analyzed",
                    "" + comparisonResult.getSourceReadCount()));
            rows.add(new ComparisonTableRow("# Target documents analyzed",
                    "" + comparisonResult.getTargetReadCount()));
            // Rows with empty key and value act as separators between groups.
            rows.add(new ComparisonTableRow("", ""));
            rows.add(new ComparisonTableRow("# Identical documents",
                    "" + comparisonResult.getIdenticalCount()));
            rows.add(new ComparisonTableRow("# Differing documents",
                    "" + result.getDiffering().size()));
            rows.add(new ComparisonTableRow("# Documents with no target match",
                "" + result.getSourceOnly().size()));
            // The first value counts source documents with several target matches; the second
            // counts target documents with several source matches, as the rows below label them.
            final Pair<Integer, Integer> diffCountMap = RowDifference.totalDifferenceCounts(
                comparisonResult.getMultipleMatches());
            rows.add(new ComparisonTableRow("# Source documents with multiple target matches",
                "" + diffCountMap.getFirst()));
            rows.add(new ComparisonTableRow("# Source documents with missing match fields",
                "" + comparisonResult.getSourceMissingFieldsCount()));
            rows.add(new ComparisonTableRow("# Documents with no source match",
                "" + result.getTargetOnly().size()));
            rows.add(new ComparisonTableRow("# Target documents with multiple source matches",
                "" + diffCountMap.getSecond()));
            rows.add(new ComparisonTableRow("# Target documents with missing match fields",
                "" + comparisonResult.getTargetMissingFieldsCount()));
            rows.add(new ComparisonTableRow("", ""));
            final ComparisonConfig comparisonConfig = comparisonResult.getConfig();
            final CollectionConfig sourceConfig = comparisonConfig.getSourceConfig();
            final CollectionConfig targetConfig = comparisonConfig.getTargetConfig();
            // Joins database and collection with a dot: database shop and collection orders give
            // shop.orders.
            final String sqn = comparisonResult.getConfig().getSourceConfig().getDatabaseName()
                + "." + comparisonResult.getConfig().getSourceConfig().getCollectionName();
            rows.add(new ComparisonTableRow("Source connection",
                sourceConnection.getConnectionInfo().getName()));
            rows.add(new ComparisonTableRow("Source server",
                sourceConnection.getConnectionInfo().toShortString()));
            rows.add(new ComparisonTableRow("Source collection", sqn));
            // Newlines and carriage returns are dropped and tabs become spaces, so a multi-line
            // query fits in one cell: {\n\t"a": 1\n} becomes { "a": 1}. getFilterQuery and
            // getProjectionFields must not return null, because replace is called on them
            // directly.
            rows.add(new ComparisonTableRow("Source filter query",
                    comparisonResult.getConfig().getSourceConfig().getFilterQuery()
                            .replace("\n", "").replace("\r", "").replace("\t", " ")));
            rows.add(new ComparisonTableRow("Source projection",
                    comparisonResult.getConfig().getSourceConfig().getProjectionFields()
                            .replace("\n", "").replace("\r", "").replace("\t", " ")));
            // Target qualified name, built the same way as sqn.
            final String tqn = comparisonResult.getConfig().getTargetConfig().getDatabaseName()
                + "." + comparisonResult.getConfig().getTargetConfig().getCollectionName();
            rows.add(new ComparisonTableRow("", ""));
            rows.add(new ComparisonTableRow("Target connection",
                targetConnection.getConnectionInfo().getName()));
            rows.add(new ComparisonTableRow("Target server",
                targetConnection.getConnectionInfo().toShortString()));
            rows.add(new ComparisonTableRow("Target collection", tqn));
            rows.add(new ComparisonTableRow("Target filter query",
                    comparisonResult.getConfig().getTargetConfig().getFilterQuery()
                            .replace("\n", "").replace("\r", "").replace("\t", " ")));
            rows.add(new ComparisonTableRow("Target Projection",
                    comparisonResult.getConfig().getTargetConfig().getProjectionFields()
                            .replace("\n", "").replace("\r", "").replace("\t", " ")));
            rows.add(new ComparisonTableRow("", ""));
            rows.add(new ComparisonTableRow("Match fields",
                comparisonConfig.getMatchFieldsDescription()));
            rows.add(new ComparisonTableRow("Compare fields",
                comparisonConfig.getComparisonFieldsDescription()));
            // The differences panel is filled in this order: collection labels, comparison config,
            // headers, rows. Page 0 is then reloaded so it shows the new rows.
            differencesView.updateCollectionLabels(sourceConfig,
                    targetConfig);
            differencesView.setComparison(comparisonConfig);
            differencesView.setHeaders(comparisonResult.getHeaders());
            tableViewer.setInput(rows);
            differencesView.setRows(result.sortedEntries());
            differencesView.loadPage(0, AppSettings
                .getInstance().getInitNumDocsInDocsView());
            // Gives the multiple-matches page the n:m match data.
            matchesView.setDocuments(comparisonResult.getMultipleMatches());
            // Once results are on top, the dispose listener no longer cancels, since the
            // comparison is over.
            resultLayout.topControl = resultsTabFolder;
            // On Linux the folder is packed and redrawn, and a full layout of its parent and all
            // descendants is deferred with another asyncExec. Elsewhere a plain layout() is enough
            // for StackLayout to show the new top control.
            if (OperatingSystem.isLinux()) {
                resultsTabFolder.pack();
                resultsTabFolder.getParent().redraw();
                resultsTabFolder.getDisplay().asyncExec(() ->
                    resultsTabFolder.getParent().layout(true, true));
            }
            else {
                layout();
            }
        });
    }

    public MongoConnection getSourceConnection() {
        return sourceConnection;
    }

    public MongoConnection getTargetConnection() {
        return targetConnection;
    }

    /**
     * Returns the object that config.copy() produced in the constructor, not the one the caller
     * passed in.
     */
    public ComparisonConfig getConfig() {
        return config;
    }

    /**
     * Assigned in buildResultTabs; the dispose listener cancels it if results were never shown.
     */
    Comparison comparisonTask;

    /**
     * Starts at TOP_LEVEL_TAB and refreshView resets it there; isDirty and isValid branch on its
     * value.
     */
    TabKind activeTab = TabKind.TOP_LEVEL_TAB;

    @Override
    public void refreshView() {
        activeTab = TabKind.TOP_LEVEL_TAB;
    }

    /**
     * Returns false if the tab is disposed or at TOP_LEVEL_TAB. For RESULTS_TAB it first moves
     * resultsTabFolder to the next page and then returns true; any other value returns true with
     * no side effect.
     */
    @Override
    public boolean isDirty() {
        if (isDisposed()) {
            return false;
        }
        if (activeTab == TabKind.TOP_LEVEL_TAB) {
            return false;
        }
        else if (activeTab == TabKind.RESULTS_TAB) {
            resultsTabFolder.traverse(SWT.TRAVERSE_PAGE_NEXT);
            return true;
        }
        return true;
    }

    /**
     * Mirrors isDirty, but for RESULTS_TAB it moves resultsTabFolder to the previous page.
     */
    @Override
    public boolean isValid() {
        if (isDisposed()) {
            return false;
        }
        if (activeTab == TabKind.TOP_LEVEL_TAB) {
            return false;
        }
        else if (activeTab == TabKind.RESULTS_TAB) {
            resultsTabFolder.traverse(SWT.TRAVERSE_PAGE_PREVIOUS);
            return true;
        }
        return true;
    }
}
