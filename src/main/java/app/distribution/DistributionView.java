/*
 * Builds a vertical stack of date distribution charts from a DistributionData. It has bar rows for
 * hours, weekdays, months and weeks, followed by an all-time strip of shaded lines with the oldest
 * and newest dates beneath it. The constructor copies the maps and the timestamp list, so later
 * changes to the caller's collections don't reach the view. Each bar row is laid out by
 * layoutColumns with bars from createBar, scaled against the row's largest value. The all-time
 * strip is redrawn through an EmpiricalDistribution whenever the date range row changes width, and
 * hover tooltips go through TooltipHelper.
 */
package app.distribution;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;

import org.apache.commons.math3.random.EmpiricalDistribution;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

import app.utils.TextUtils;
import t3.utils.gui.chart.ChartBuilder;
import t3.utils.gui.chart.TooltipHelper;
import t3.utils.ui.SwtUtils;

public class DistributionView
{
    /**
     * Holds the constructor's copies; its fields stay null until the constructor fills them.
     */
    private DistributionData data = new DistributionData();
    /**
     * First palette color with two hex alpha digits appended, so the filled part of each bar is
     * partly transparent.
     */
    public static final Color barColor = Color.valueOf(ChartBuilder.colorPalette.get(0) + "99");
    /**
     * Fill for the unfilled part of each bar above its value.
     */
    public static final Color emptyBarColor = Color.valueOf("CCCCCC");

    public DistributionView(DistributionData dataForCharts) {
        // A null map becomes an empty one, so that row still draws all of its bars, empty.
        this.data.weekdayValues = Maps.newHashMap(Optional.ofNullable(dataForCharts.weekdayValues).orElse(Collections.emptyMap()));
        this.data.monthValues = Maps.newHashMap(Optional.ofNullable(dataForCharts.monthValues).orElse(Collections.emptyMap()));
        this.data.hourValues = Maps.newHashMap(Optional.ofNullable(dataForCharts.hourValues).orElse(Collections.emptyMap()));
        this.data.weekValues = Maps.newHashMap(Optional.ofNullable(dataForCharts.weekValues).orElse(Collections.emptyMap()));

        // The timestamps are not guarded like the maps: a null list fails here, and an empty list
        // leaves the date range and all-time chart empty.
        this.data.timestamps = Lists.newArrayList(dataForCharts.timestamps);
    }

    /**
     * An empty map gives 1, so its row scales bars by 1. Rows scale by 1/max so the largest share
     * fills a whole bar: with a maximum of 0.25, a value of 0.1 fills 0.4.
     */
    private double maxValue(Map<Integer, Double> map) {
        return map.values().stream().mapToDouble(Double::doubleValue).max().orElse(1d);
    }

    /**
     * Rows stack as hour, weekday, month, week and all-time, separated by 10-pixel spacers.
     */
    public Region createView() {
        return verticalStack(
                buildHourlyView()
                , verticalSpacer(10)
                , buildDailyView()
                , verticalSpacer(10)
                , buildMonthlyView()
                , verticalSpacer(10)
                , buildWeeklyView()
                , verticalSpacer(10)
                , buildAllTimeView()
        );
    }

    /**
     * The first draw uses width 10, that is 5 bins, until the date range row reports its real
     * width through the listener.
     */
    private Node buildAllTimeView() {
        HBox bins = new HBox();
        GridPane dateRange = buildDateRange();
        // Redraw the bins so that their number follows the available width
        dateRange.widthProperty().addListener((o, oldValue, newValue) -> {
            drawBins(bins, newValue.intValue());
        });
        drawBins(bins, 10);
        VBox view = new VBox();
        view.getChildren().addAll(
                createTitle("All-time value distribution")
                , bins
                , dateRange
        );

        return view;
    }

    /**
     * One line per bin, each two pixels wide, so the bin count is half the width: a width of 300
     * gives 150 bins. Below 2, or without timestamps, the area is left empty.
     */
    private void drawBins(HBox bins, int width) {
        bins.getChildren().clear();
        if(width < 2 || data.timestamps.isEmpty())
            return;

        List<Double> probabilities = new ArrayList<>();
        List<Date> datesList = new ArrayList<>();


        // Integer division, so a width of 301 pixels also gives 150 bins.
        EmpiricalDistribution emp = new EmpiricalDistribution(width / 2);

        double[] dates = new double[data.timestamps.size()];
        TreeMap<Double, Date> dateSource = new TreeMap<>();
        for(int i = 0;i<data.timestamps.size();++i) {
            // Epoch seconds divided by 100 with integer division, so times within the same 100
            // seconds share a key and dateSource keeps only the last of them.
            dates[i] = data.timestamps.get(i).toInstant().getEpochSecond() / 100;
            dateSource.put(dates[i], data.timestamps.get(i));
        }
        emp.load(dates);

        List<SummaryStatistics> bin = emp.getBinStats();


        // Bins always exist here, since the method returned early without timestamps.
        double maxBinCount = bin.stream().mapToDouble(b -> b.getN()).max().getAsDouble();

        double[] bound = emp.getUpperBounds();
        for(int i = 0;i<emp.getBinCount();++i) {
            // With a maximum of 200, a bin holding 5 is raised to 20 and drawn at 0.1, while an
            // empty bin stays at 0.
            long n = (long) bin.get(i).getN();
            // Non-empty bins get at least 10% of the maximum so they stay visible
            if(n > 0)
                n = Math.max(n, (long)(maxBinCount * 0.1));
            probabilities.add(n / maxBinCount);
            // A bin is labelled with the latest date strictly below its upper bound or, when there
            // is none, the earliest date at or above it.
            datesList.add(
                    Optional.ofNullable(dateSource.lowerEntry(bound[i])).orElse(dateSource.ceilingEntry(bound[i])).getValue());
        }

        for(int j = 0;j<probabilities.size();++j) {
            // Captured per bin so each handler shows its own bin's date.
            Date capturedDate = datesList.get(j);
            Line bin1 = new Line();
            bin1.setStartX(0);
            bin1.setStartY(0);
            bin1.setEndX(0);
            bin1.setEndY(40);
            bin1.setStrokeWidth(2);
            // The bar color's opacity is multiplied by twice the bin's share, so a bin at 0.25 of
            // the maximum is drawn at half the bar color's opacity.
            bin1.setStroke(barColor.deriveColor(0, 1, 1, 2 * probabilities.get(j)));
            bins.getChildren().add(bin1);

            // Only bins above 5% of the maximum get a date tooltip, placed 20 pixels below the
            // line's centre in screen coordinates.
            if(probabilities.get(j) > 0.05)
                bin1.addEventHandler(MouseEvent.MOUSE_ENTERED,
                        event -> {
                            Bounds bounds = bin1.getLayoutBounds();
                            Point2D sceneCoordinates = bin1.localToScreen(new Point2D(bounds.getMinX() + bounds.getWidth()/2, bounds.getMaxY() + 20));
                            TooltipHelper.getInstance().show(bin1, formatDate(capturedDate), sceneCoordinates.getX(), sceneCoordinates.getY());
                        });
        }
    }

    private String formatDate(Date date) {
        // Short date and time in English, whatever the default locale is.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.ENGLISH).format(date);
    }

    /**
     * Two equal columns, with the oldest date left-aligned and the newest right-aligned, shown
     * under the all-time strip.
     */
    private GridPane buildDateRange() {
        GridPane view = new GridPane();
        // Sorting by epoch second makes the first and last entries the oldest and newest dates. An
        // empty list adds no dates.
        List<Date> sortedList = data.timestamps.stream().sorted((left, right) -> Long.compare(left.toInstant().getEpochSecond(), right.toInstant().getEpochSecond())).collect(Collectors.toList());
        if(!sortedList.isEmpty()) {
            view.add(createCaption(formatDate(sortedList.get(0))), 0, 0);
            view.add(createCaption(formatDate(sortedList.get(sortedList.size()-1))), 1, 0);
        }

        List<HPos> halignment = Lists.newArrayList(HPos.LEFT, HPos.RIGHT);

        for (int i = 0; i < 2; i++) {
            ColumnConstraints column1 = new ColumnConstraints();
            column1.setPercentWidth(50);
            column1.setHalignment(halignment.get(i));

            view.getColumnConstraints().add(column1);
        }

        return view;
    }

    private Node buildMonthlyView() {
        double maxValue = maxValue(data.monthValues);
        double barScale = 1d / maxValue;

        String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        GridPane bars = layoutColumns(IntStream.range(0, 12).boxed()
                .map(i -> {
                    // Shares are clamped to 0..1 and missing months count as 0; month keys run
                    // from 0 for January to 11.
                    double value = Math.max(0, Math.min(1, Optional.ofNullable(data.monthValues.get(i)).orElse(0d)));

                    // Monthly and weekly bars pass no caption, so createBar adds no caption row
                    // below them.
                    return createBar(null, value * barScale, "Values are within " + monthNames[i] + " with " + TextUtils.formatPercent(value)  + " probability");
                })
                .collect(Collectors.toList()));

        VBox view = new VBox();
        view.getChildren().addAll(
                createTitle("Monthly value distribution")
                , bars
                , emptyVBox()
        );

        return view;
    }

    private Node emptyVBox() {
        return new VBox();
    }

    private Node buildWeeklyView() {
        double maxValue = maxValue(data.weekValues);
        double barScale = 1d / maxValue;

        // Week keys run 0 to 51 but are described as weeks 1 to 52.
        GridPane bars = layoutColumns(IntStream.range(0, 52).boxed()
                .map(i -> {
                    double value = Math.max(0, Math.min(1, Optional.ofNullable(data.weekValues.get(i)).orElse(0d)));

                    return createBar(null, value * barScale, "Values are in week " + (i+1) + " with " + TextUtils.formatPercent(value) + " probability");
                })
                .collect(Collectors.toList()));

        VBox view = new VBox();
        view.getChildren().addAll(
                createTitle("Weekly value distribution")
                , bars
                , emptyVBox()
        );

        return view;
    }

    private Node buildHourlyView() {
        double maxValue = maxValue(data.hourValues);
        double barScale = 1d / maxValue;

        GridPane bars = layoutColumns(IntStream.range(0, 24).boxed()
                .map(i -> {
                    double value = Math.max(0, Math.min(1, Optional.ofNullable(data.hourValues.get(i)).orElse(0d)));

                    // Key i covers i:00 to the next hour; the modulo makes hour 23 end at 0:00.
                    return createBar(null, value * barScale, "Values are within " + i + ":00 and " + ((i + 1) % 24) + ":00 with " + TextUtils.formatPercent(value)  + " probability");
                })
                .collect(Collectors.toList()));

        VBox view = new VBox();
        view.getChildren().addAll(   createTitle("Hourly value distribution")
                , bars
                , buildHourLabels()
        );

        return view;
    }

    private Node createTitle(String title) {
        Label label = new Label();
        label.setText(title);
        label.setStyle("-fx-font-size:1em; -fx-font-weight:bold;");

        return label;
    }

    private Node createCaption(String value) {
        Label label = new Label();
        label.setText(value);
        label.setStyle("-fx-font-size:0.9em; -fx-font-weight:bold;");
        label.setTextFill(Color.web("#888888"));

        return label;
    }

    /**
     * Five equal columns label the hour row at 0, 6, 12, 18 and 23; left and right alignment on
     * the outer columns pulls the edge labels towards the row's edges.
     */
    private GridPane buildHourLabels() {
        GridPane labels = new GridPane();

        labels.add(createCaption("0:00"), 0, 0);
        labels.add(createCaption("6:00"), 1, 0);
        labels.add(createCaption("12:00"), 2, 0);
        labels.add(createCaption("18:00"), 3, 0);
        labels.add(createCaption("23:00"), 4, 0);

        List<HPos> halignment = Lists.newArrayList(HPos.LEFT, HPos.LEFT, HPos.CENTER, HPos.RIGHT, HPos.RIGHT);

        for (int i = 0; i < 5; i++) {
            ColumnConstraints column1 = new ColumnConstraints();
            column1.setPercentWidth(20);
            column1.setHalignment(halignment.get(i));

            labels.getColumnConstraints().add(column1);
        }

        return labels;
    }

    private Node buildDailyView() {
        return verticalStack(
                createTitle("Daily value distribution")
                , buildWeekdayView()
                , emptyHBox()
        );
    }

    private Node emptyHBox() {
        return new HBox();
    }

    /**
     * Keys run from 0 for Sunday to 6 for Saturday, and each bar is captioned with the first
     * letter of its day name. ImmutableMap keeps insertion order, so the bars run from Sunday to
     * Saturday.
     */
    private Node buildWeekdayView() {
        double maxValue = maxValue(data.weekdayValues);
        double barScale = 1d / maxValue;

        ImmutableMap<Integer, String> weekdays = ImmutableMap.<Integer, String>builder()
                .put(0, "Sundays")
                .put(1, "Mondays")
                .put(2, "Tuesdays")
                .put(3, "Wednesdays")
                .put(4, "Thursdays")
                .put(5, "Fridays")
                .put(6, "Saturdays")
                .build();

        return layoutColumns(
                weekdays.entrySet().stream()
                        .map(e -> {
                            double value = Math.max(0, Math.min(1, Optional.ofNullable(data.weekdayValues.get(e.getKey())).orElse(0d)));

                            return createBar(e.getValue().substring(0, 1), value * barScale, "Values are on " + e.getValue()  + " with " + TextUtils.formatPercent(value)  + " probability");
                        })
                        .collect(Collectors.toList())
        );
    }

    /**
     * One equal-width, centred column per node, with a gap of 50 divided by the node count but at
     * least 1: 24 hour bars get 2, and 52 week bars get 1.
     */
    private GridPane layoutColumns(List<Node> columnsContent) {
        GridPane bars = new GridPane();

        bars.setHgap(Math.max(1, 50 / columnsContent.size()));

        for(int i = 0;i<columnsContent.size();++i) {
            bars.add(columnsContent.get(i), i, 0);

        }

        bars.getChildren().forEach(c -> {
            ColumnConstraints column = new ColumnConstraints();
            column.setPercentWidth(100.0/bars.getChildren().size());
            column.setHalignment(HPos.CENTER);
            bars.getColumnConstraints().add(column);
        });

        return bars;
    }

    private Region verticalStack(Node... nodes) {
        VBox box = new VBox();

        box.getChildren().addAll(nodes);

        return box;
    }

    private Region horizontalStack(Node... nodes) {
        HBox box = new HBox();

        box.getChildren().addAll(nodes);

        return box;
    }

    private Node horizontalSpacer(double width) {
        HBox view = new HBox();
        view.setMinWidth(width);
        view.setMaxWidth(width);

        return view;
    }

    /**
     * Fixes only the height; the width follows the parent.
     */
    private Node verticalSpacer(double height) {
        HBox view = new HBox();
        view.setMinHeight(height);
        view.setMaxHeight(height);

        return view;
    }

    /**
     * value is the filled fraction of a bar 40 scaled pixels tall: a light rectangle 40*(1-value)
     * high covers the top, so 0.25 leaves a cover of 30 before scaling.
     */
    private Node createBar(String caption, double value, String description) {
        VBox view = new VBox();
        view.setBackground(new Background(new BackgroundFill(barColor, CornerRadii.EMPTY, Insets.EMPTY)));

        view.setMinWidth(SwtUtils.scaleX(3));
        view.setMinHeight(SwtUtils.scaleY(40));

        // The light rectangle covers the part of the bar above the value
        Rectangle invertedBar = new Rectangle();
        invertedBar.setHeight(SwtUtils.scaleY((int) (40 * (1d - value))));
        invertedBar.setFill(emptyBarColor);
        invertedBar.widthProperty().bind(view.widthProperty());
        view.getChildren().add(invertedBar);
        view.setAlignment(Pos.BASELINE_CENTER);

        if(description != null)
            view.addEventHandler(MouseEvent.MOUSE_ENTERED,
               event -> {
                    Bounds bounds = view.getLayoutBounds();
                    // The tooltip appears 50 pixels above the bar's centre, in screen coordinates.
                    Point2D sceneCoordinates = view.localToScreen(new Point2D(bounds.getMinX() + bounds.getWidth()/2, bounds.getMinY() - 50));
                    TooltipHelper.getInstance().show(view, description, sceneCoordinates.getX(), sceneCoordinates.getY());
                });

        VBox wrapper = new VBox();
        wrapper.getChildren().add(view);

        // Only a non-empty caption adds a centred caption row below the bar.
        if(TextUtils.toStringOrEmpty(caption).length() > 0) {
            GridPane captionGrid = new GridPane();
            captionGrid.add(createCaption(caption), 0, 0);

            ColumnConstraints column = new ColumnConstraints();
            column.setPercentWidth(100);
            column.setHalignment(HPos.CENTER);
            captionGrid.getColumnConstraints().add(column);

            wrapper.getChildren().add(captionGrid);
        }

        return wrapper;
    }
}
