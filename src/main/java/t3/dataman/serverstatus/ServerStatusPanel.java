/*
 * Shows live server status as a grid of stacked area charts whose samples are collected by a
 * daemon timer at a chosen interval. The constructor builds the header row (pause button, interval
 * combo, chart selection link), defines the nine fixed charts, each reading one or more dotted
 * paths from a status document, then loads saved settings and starts polling. applyStatus appends
 * a status document's values to every chart and queues a redraw on the SWT display thread.
 * rebuildCharts replaces the JavaFX scene with fresh chart views for the visible ids and records
 * them in chartsById, which refreshChartData and the pause listener read. Changing the interval
 * restarts the timer, clears all samples and saves settings.
 */
package t3.dataman.serverstatus;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.text.DateFormat;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.ConnectionAware;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import t3.utils.gui.ImageCache;
import t3.utils.gui.chart.BaseChart;
import t3.utils.gui.chart.SeriesFactory;
import t3.utils.gui.chart.StackedAreaChartView;
import t3.utils.gui.fx.chart.embed.swt.ScrollContent;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.settings.AppSettings;

public class ServerStatusPanel extends Composite implements ConnectionAware {
    /**
     * Combo items in display order; index 1, "2 sec", is the text shown until settings are loaded.
     */
    private static final String[] intervalLabels = { "1 sec", "2 sec", "5 sec", "10 sec", "30 sec", "1 min", "2 min", "5 min", "10 min" };
    /**
     * Maps each combo label to its period in milliseconds, in ascending order; loadSettings relies
     * on that order, which Guava's ImmutableMap keeps as inserted, to round a stored period up.
     */
    private static final Map intervalMillis = ImmutableMap.builder()
            .put("1 sec", 1000)
            .put("2 sec", 2000)
            .put("5 sec", 5000)
            .put("10 sec", 10000)
            .put("30 sec", 30000)
            .put("1 min", 60000)
            .put("2 min", 120000)
            .put("5 min", 300000)
            .put("10 min", 600000)
            .build();
    private final Menu contextMenu;
    final MongoConnection connection;
    /**
     * Daemon timer, so polling never keeps the JVM alive; a cancelled Timer cannot take new tasks,
     * so each interval change swaps in a new one.
     */
    private Timer timer = new Timer(true);
    /**
     * All chart definitions, listed so that each chart's id equals its index; loadSettings checks
     * ids against the list size on that basis.
     */
    final List<StatusChart> charts;
    /**
     * Views of the currently visible charts, filled by rebuildCharts and looked up by id when data
     * is redrawn or pause is toggled.
     */
    final Map<Integer, BaseChart> chartsById = new HashMap<>();
    /**
     * Ids to display; drawing order comes from the charts list, not from this set's order.
     */
    final Set<Integer> visibleIds = new LinkedHashSet<>();
    private final ScrollContent fxPanel;
    /**
     * Atomic because the flag is shared with the pause listener and read by every chart built
     * later, which starts in the current state.
     */
    final AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Current polling period, written back to settings by saveSettings.
     */
    private int refreshMillis;
    private Combo frequencyCombo;

    public ServerStatusPanel(Composite parent, MongoConnection connection) {
        super(parent, SWT.NONE);
        // One context menu shared by all charts; its items are rebuilt each time a chart asks for
        // it.
        contextMenu = new Menu(getShell());
        this.connection = connection;
        setLayout(LayoutBuilder
                .fillDefaults()
                .margins(0, 0)
                .create());
        setLayoutData(GridDataBuilder
                .fillDefaults()
                .grab(true, true)
                .create());
        // Must run before loadSettings, which writes the stored interval into frequencyCombo
        // created here.
        buildHeader(this);
        fxPanel = new ScrollContent(this, SWT.NONE);
        fxPanel.setLayoutData(GridDataBuilder
                .fillDefaults()
                .grab(true, true)
                .create());
        // The last two arguments of the traffic charts (ids 5 and 8) supply value formatters that
        // render byte counts.
        charts = Lists.newArrayList(
                new StatusChart(0, "Operation Counts", "The number of database operations by type during the update period.", Lists.newArrayList(
                        new MetricSeries("Query", "opcounters.query", true),
                        new MetricSeries("Getmore", "opcounters.getmore", true),
                        new MetricSeries("Insert", "opcounters.insert", true),
                        new MetricSeries("Update", "opcounters.update", true),
                        new MetricSeries("Delete", "opcounters.delete", true))),
                new StatusChart(1, "Active Clients", "The number of the active client connections performing read and write operations.", Lists.newArrayList(
                        new MetricSeries("Readers", "globalLock.activeClients.readers", false),
                        new MetricSeries("Writers", "globalLock.activeClients.writers", false))),
                new StatusChart(2, "Current Queue", "The number of operations that are currently queued and waiting for the read or write lock.", Lists.newArrayList(
                        new MetricSeries("Readers", "globalLock.currentQueue.readers", false),
                        new MetricSeries("Writers", "globalLock.currentQueue.writers", false))),
                new StatusChart(3, "Current Connections", "The number of incoming connections from clients to the database server.", Lists.newArrayList(
                        new MetricSeries("In use", "connections.current", false),
                        new MetricSeries("Available", "connections.available", false),
                        new MetricSeries("Created", "connections.totalCreated", true))),
                new StatusChart(4, "Current Network Requests", "The number of distinct requests that the server has received during the update period.", Lists.newArrayList(
                        new MetricSeries("Number of requests", "network.numRequests", true))),
                new StatusChart(5, "Current Network Traffic", "The number of bytes that reflects the amount of network traffic received by and sent from this database during the update period.", Lists.newArrayList(
                        new MetricSeries("Bytes in", "network.bytesIn", true),
                        new MetricSeries("Bytes out", "network.bytesOut", true)),
                        o -> TextUtils.formatBytes((Number) o),
                        o -> TextUtils.formatBytesWithCount((Number) o)),
                new StatusChart(6, "Total Connections Created", "Count of all incoming connections created to the server. This number includes connections that have since closed.", Lists.newArrayList(
                        new MetricSeries("Total created", "connections.totalCreated", false))),
                new StatusChart(7, "Total Network Requests", "The total number of distinct requests that the server has received.", Lists.newArrayList(
                        new MetricSeries("Number of requests", "network.numRequests", false))),
                new StatusChart(8, "Total Network Traffic", "The total number of bytes that reflects the amount of network traffic received by and sent from this database.", Lists.newArrayList(
                        new MetricSeries("Bytes in", "network.bytesIn", false),
                        new MetricSeries("Bytes out", "network.bytesOut", false)),
                        o -> TextUtils.formatBytes((Number) o),
                        o -> TextUtils.formatBytesWithCount((Number) o))
        );
        // Default of all charts; loadSettings replaces it right away.
        visibleIds.addAll(charts.stream()
                .map(c -> c.id)
                .collect(Collectors.toList()));
        // Stops polling when the panel goes away, so the timer no longer feeds a disposed widget.
        addDisposeListener(e -> {
            if (timer != null) {
                timer.cancel();
            }
        });
        // Loading needs the chart list for range checks, and the interval it yields is then
        // applied, which starts the timer and builds the charts.
        loadSettings();
        setRefreshInterval(refreshMillis, TimeUnit.MILLISECONDS);
    }

    private void loadSettings() {
        visibleIds.clear();
        // Stored ids are strings: anything not all digits or outside 0..charts.size()-1 is
        // dropped, e.g. "3" is kept while "12" and "x" are not.
        visibleIds.addAll(AppSettings.getInstance().getServerStatusSelectedCharts().stream()
                .filter(id -> id.matches("\\d+"))
                .map(Integer::valueOf)
                .filter(i -> i >= 0 && i < charts.size())
                .collect(Collectors.toSet()));
        // With nothing valid saved, every chart is shown rather than an empty panel.
        if (visibleIds.isEmpty()) {
            visibleIds.addAll(IntStream.range(0, charts.size())
                    .boxed()
                    .collect(Collectors.toList()));
        }
        refreshMillis = AppSettings.getInstance().getServerStatusPeriodMillis();
        // A stored 0 is treated as unset and falls back to two seconds.
        if (refreshMillis == 0) {
            refreshMillis = 2000;
        }
        // Rounds the stored period up to the first listed interval at least as long: 7000 becomes
        // 10000 and the combo shows "10 sec". A period above 600000 matches nothing, so it stays
        // unchanged and the combo keeps "2 sec".
        for (Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>)intervalMillis.entrySet()) {
            if (entry.getValue() >= refreshMillis) {
                refreshMillis = entry.getValue();
                frequencyCombo.setText(entry.getKey());
                break;
            }
        }
    }

    final void saveSettings() {
        // Ids are saved as strings, the form loadSettings parses back.
        AppSettings.getInstance().setServerStatusConfig(refreshMillis,
                visibleIds.stream().map(String::valueOf).collect(Collectors.toSet()));
        AppSettings.getInstance().save();
    }

    private void buildHeader(Composite topPanel) {
        final Composite row1Container = new Composite(topPanel, SWT.NONE);
        // Eight columns, one for each widget added below in order: icon, connection name, pause
        // button, spacer, caption, combo, spacer, link.
        row1Container.setLayout(LayoutBuilder
                .swtDefaults()
                .numColumns(8)
                .spacing(5, 2)
                .margins(2, 5)
                .create());
        row1Container.setLayoutData(GridDataBuilder
                .fillDefaults()
                .grab(true, false)
                .create());
        final Label dbIcon = new Label(row1Container, SWT.NONE);
        // On Windows the icon is nudged down 3 pixels.
        if (OperatingSystem.isWindows()) {
            dbIcon.setLayoutData(GridDataBuilder
                    .fillDefaults()
                    .indent(0, 3)
                    .create());
        }
        dbIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        final Label connectionLabel = new Label(row1Container, SWT.NONE);
        // This label alone grabs spare width, pushing the remaining controls to the right edge.
        connectionLabel.setLayoutData(GridDataBuilder
                .fillDefaults()
                .indent(0, 5)
                .grab(true, false)
                .create());
        final String connectionLabelText = connection.getDisplayName();
        connectionLabel.setToolTipText(connectionLabelText);
        connectionLabel.setText(connectionLabelText);
        final Button pauseBtn = new Button(row1Container, SWT.NONE);
        pauseBtn.setText("Pause Charts");
        pauseBtn.addSelectionListener(new PauseListener(this,pauseBtn,row1Container));
        final Label label = new Label(row1Container, SWT.NONE);
        // Empty label with an 8-pixel width hint acts as a gap between control groups.
        label.setLayoutData(GridDataBuilder
                .fillDefaults()
                .hint(8, -1)
                .create());
        final Label label2 = new Label(row1Container, SWT.NONE);
        label2.setLayoutData(GridDataBuilder
                .fillDefaults()
                .indent(0, 5)
                .create());
        label2.setText("Update frequency:");
        frequencyCombo = new Combo(row1Container, SWT.DROP_DOWN | SWT.READ_ONLY);
        frequencyCombo.setLayoutData(GridDataBuilder
                .fillDefaults()
                .create());
        frequencyCombo.setItems(intervalLabels);
        frequencyCombo.setText(intervalLabels[1]);
        // Each change of the combo text restarts polling at the chosen period.
        frequencyCombo.addModifyListener(e -> {
            final String selectedItem = frequencyCombo.getText();
            // Ignores any text that is not one of the known labels, such as an empty string.
            if (intervalMillis.containsKey(selectedItem)) {
                setRefreshInterval((Integer) intervalMillis.get(selectedItem), TimeUnit.MILLISECONDS);
            }
        });
        final Label label3 = new Label(row1Container, SWT.NONE);
        label3.setLayoutData(GridDataBuilder
                .fillDefaults()
                .hint(8, -1)
                .create());
        final Link selectLink = new Link(row1Container, SWT.NONE);
        // The link's vertical indent differs on macOS (6 pixels against 5).
        selectLink.setLayoutData(GridDataBuilder
                .fillDefaults()
                .indent(0, OperatingSystem.isMac() ? 6 : 5)
                .create());
        selectLink.setText("<a>Select Charts</a>");
        selectLink.addSelectionListener(new ChartSelectListener(this));
    }

    final void selectCharts() {
        final Dialog dialog = createSelectionDialog();
        // JFace dialogs return 0 for OK; on cancel the charts are left as they are.
        if (dialog.open() == 0) {
            rebuildCharts();
        }
    }

    private void layoutCharts(final GridPane gridPane) {

        // Six columns give spans of 6, 3 and 2 their full, half and third widths.
        for (int col = 0; col < 6; col++) {
            gridPane.addColumn(col);
        }
        final ColumnConstraints constraint = new ColumnConstraints();
        // Each of the six columns takes an equal share of the width, about 16.7 percent.
        constraint.setPercentWidth(100 / 6d);
        for (int col = 0; col < 6; col++) {
            gridPane.getColumnConstraints().add(constraint);
        }
        // keyed by chart count: column, row and column span for each chart in turn
        final List<Integer> chartLayout = ImmutableMap.<Integer, List<Integer>>builder()
                .put(1, Lists.<Integer>newArrayList(
                        0, 0, 6))
                .put(2, Lists.<Integer>newArrayList(
                        0, 0, 6,
                        0, 1, 6))
                .put(3, Lists.<Integer>newArrayList(
                        0, 0, 6,
                        0, 1, 3,
                        3, 1, 3))
                .put(4, Lists.<Integer>newArrayList(
                        0, 0, 3,
                        3, 0, 3,
                        0, 1, 3,
                        3, 1, 3))
                .put(5, Lists.<Integer>newArrayList(
                        0, 0, 6,
                        0, 1, 3,
                        3, 1, 3,
                        0, 2, 3,
                        3, 2, 3))
                .put(6, Lists.<Integer>newArrayList(
                        0, 0, 3,
                        3, 0, 3,
                        0, 1, 3,
                        3, 1, 3,
                        0, 2, 3,
                        3, 2, 3))
                .put(7, Lists.<Integer>newArrayList(
                        0, 0, 3,
                        3, 0, 3,
                        0, 1, 3,
                        3, 1, 3,
                        0, 2, 2,
                        2, 2, 2,
                        4, 2, 2))
                .put(8, Lists.<Integer>newArrayList(
                        0, 0, 3,
                        3, 0, 3,
                        0, 1, 2,
                        2, 1, 2,
                        4, 1, 2,
                        0, 2, 2,
                        2, 2, 2,
                        4, 2, 2))
                .put(9, Lists.<Integer>newArrayList(
                        0, 0, 2,
                        2, 0, 2,
                        4, 0, 2,
                        0, 1, 2,
                        2, 1, 2,
                        4, 1, 2,
                        0, 2, 2,
                        2, 2, 2,
                        4, 2, 2))
                .build().get(gridPane.getChildren().size());
        // Child i reads the triple starting at i*3; with five charts, child 2 reads 3, 1, 3 and
        // goes to column 3 of row 1 spanning three columns, beside child 1.
        for (int i = 0; i < gridPane.getChildren().size(); i++) {
            final Node child = gridPane.getChildren().get(i);
            final int colIndex = chartLayout.get(i * 3);
            final int rowIndex = chartLayout.get(i * 3 + 1);
            final int width = chartLayout.get(i * 3 + 2);
            GridPane.setColumnIndex(child, colIndex);
            GridPane.setRowIndex(child, rowIndex);
            GridPane.setColumnSpan(child, width);
            // Adds a row constraint for every row in use, e.g. three for five charts, so the
            // height listener in rebuildCharts can split the height evenly among them.
            while (gridPane.getRowConstraints().size() <= rowIndex) {
                gridPane.getRowConstraints().add(new RowConstraints());
            }
        }
    }

    final void rebuildCharts() {
        // Cleared first so views from the previous scene are no longer reached by redraws or pause
        // toggles.
        chartsById.clear();
        final VBox box = new VBox();
        box.setBackground(new Background(new BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
        box.setFillWidth(true);
        box.setAlignment(Pos.TOP_CENTER);
        // A new scene each time; the old chart views are discarded with it.
        fxPanel.setScene(new Scene(box));
        final GridPane gridPane = new GridPane();
        box.getChildren().add(gridPane);
        // Fills the shared menu for chart c: old items are disposed, then a disabled caption and
        // one check item per series showing its enabled flag.
        final Consumer<StatusChart> contextMenuConsumer = c -> {
            final MenuItem[] items = contextMenu.getItems();
            for (final MenuItem menuItem : items) {
                menuItem.dispose();
            }
            final MenuItem menuItem2 = new MenuItem(contextMenu, SWT.CASCADE);
            menuItem2.setText("Visible Graph Lines:");
            menuItem2.setEnabled(false);
            for (final MetricSeries field : c.fields) {
                final MenuItem checkMenuItem = new MenuItem(contextMenu, SWT.CHECK);
                checkMenuItem.setText(field.name);
                checkMenuItem.setSelection(field.enabled);
                checkMenuItem.addSelectionListener(new LineToggleListener(this, field, checkMenuItem));
            }
            contextMenu.setVisible(true);
        };
        charts.stream()
                .filter(c -> visibleIds.contains(c.id))
                .forEach(c -> {
                    final BaseChart chart = new StackedAreaChartView().setAnimated(false)
                            .setTooltipFormatter((point, s, series1) -> {
                                // A point's key is seconds since the chart's start time, turned
                                // back into a date for the tooltip.
                                final Date date = Date.from(c.startTime.plus(((Number) point.getKey()).longValue(), ChronoUnit.SECONDS));
                                final MetricSeries userData = (MetricSeries) point.getUserData();
                                // Tooltips use the chart's secondary formatter, while axis ticks
                                // use its main one.
                                return "[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.ENGLISH).format(date) + "] " + userData.name + ": " + c.secondaryFormatter.apply(point.getValue());
                            })
                            .setTickFormatter(v -> c.formatter.apply(v))
                            .setTitle(c.title)
                            .setPadding(new Insets(SwtUtils.scaleY(20), 0, 0, 0))
                            .showLegend(true)
                            .setPaused(paused.get())
                            .setLegendSide(Side.BOTTOM)
                            .showValueTickLabels(true)
                            .setOnMenuClick(mouseEvent -> {
                                // The chart's own menu button opens the same menu as a right
                                // click, but only for the primary button.
                                if (((MouseEvent) mouseEvent).getButton() == MouseButton.PRIMARY) {
                                    contextMenuConsumer.accept(c);
                                }
                            });
                    // Children are added in chart list order, which is the order layoutCharts uses
                    // to place them.
                    gridPane.getChildren().add(chart.getView());
                    chart.getView().setBackground(new Background(new BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
                    chart.getView().setOnMouseClicked(mouseEvent -> {
                        if (mouseEvent.getButton() == MouseButton.SECONDARY) {
                            contextMenuConsumer.accept(c);
                        }
                    });
                    if (chartsById.size() < 9) {
                        chartsById.put(c.id, chart);
                    }
                });
        // Keeps the grid as tall as the box and splits the height equally among rows: 600 pixels
        // over three rows gives 200 each.
        box.heightProperty().addListener(o -> {
            gridPane.setPrefHeight(box.getHeight());
            final ObservableList<RowConstraints> rowConstraints = gridPane.getRowConstraints();
            rowConstraints.forEach(rc -> rc.setPrefHeight(box.getHeight() / rowConstraints.size()));
        });
        // Runs after all views are added, since the layout is picked by the number of children.
        layoutCharts(gridPane);
        // Fills the new views with the samples already held, so they do not stay empty until the
        // next poll.
        refreshChartData();
    }

    private Dialog createSelectionDialog() {
        return new ChartSelectDialog(this, getShell());
    }

    private void setRefreshInterval(final int value, TimeUnit timeUnit) {
        refreshMillis = value;
        // The poller gets the start time in nanoseconds at scheduling.
        final AtomicLong lastRun = new AtomicLong(System.nanoTime());
        // Each chart learns the new period, which its sampling uses.
        charts.forEach(c -> c.setSampleInterval(value, timeUnit));
        timer.cancel();
        timer = new Timer(true);
        // Starts at once with no delay, then repeats every period converted to milliseconds, e.g.
        // 5000 for "5 sec".
        timer.schedule(new ServerStatusPoller(this,lastRun, value,timeUnit), 0, TimeUnit.MILLISECONDS.convert(value, timeUnit));
        // Old samples were taken at the old period, so they are dropped and the charts rebuilt
        // empty.
        resetCharts();
        // Every interval change is persisted, including the one made while the panel is created.
        saveSettings();
    }

    final void resetCharts() {
        // Clears each chart's samples before new views are built over them.
        charts.forEach(c -> c.reset());
        rebuildCharts();
    }

    void applyStatus(final Document result) {
        // Samples are added on the calling thread; only drawing is moved to the display thread by
        // refreshChartData.
        charts.forEach(c -> c.addSample(result));
        refreshChartData();
    }

    private void refreshChartData() {
        // getDisplay throws on a disposed widget, so the call is skipped once the panel is gone.
        if (isDisposed()) {
            return;
        }
        getDisplay().asyncExec(() -> {
            // Checked again because the panel can be disposed between queuing and running this
            // task.
            if (isDisposed()) {
                return;
            }
            // Only visible charts are redrawn; they are the ids chartsById holds after a rebuild.
            charts.stream().filter(c -> visibleIds.contains(c.id)).forEach(c -> {
                final List seriesList = new ArrayList<>();
                final BaseChart chart = chartsById.get(c.id);
                // only as many recent points as fit the chart's width
                final int maxPoints = Math.max(100, ((int) chart.getView().getWidth())) / SwtUtils.scaleX(20);
                for (int i = 0; i < c.fields.size(); i++) {
                    final MetricSeries field = c.fields.get(i);
                    if (field.enabled) {
                        // Takes the last maxPoints points; when fewer exist the sublist starts at
                        // 0 and shows them all.
                        seriesList.add(SeriesFactory.of(field.points.subList(Math.max(0, field.points.size() - maxPoints), field.points.size())).setTitle(field.name));
                    }
                }
                // Series switched off in the context menu are left out of the data set.
                chart.setData(seriesList);
            });
            // Redraws the embedded JavaFX content after all visible charts have new data.
            fxPanel.render();
        });
    }

    @Override
    public MongoConnection getConnection() {
        return connection;
    }

    @Override
    public String getDatabase() {
        // Returns null: the panel reports a connection but no database.
        return null;
    }
}
