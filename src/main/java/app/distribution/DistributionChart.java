/*
 * Turns collected document statistics into fixed-size JavaFX chart regions. It covers the type
 * shares of a document item, bar charts for top values and histogram buckets, pie charts for
 * binary subtypes and booleans, and a date distribution view. Type charts go through
 * fillTypeShares, which gathers per-type probabilities into a map, sorts the entries and turns
 * each into a ChartPoint colored by colorFor. Some builders return an empty Optional when there is
 * nothing to plot. Date statistics are copied into a DistributionData and handed to
 * DistributionView, which builds the date view.
 */
package app.distribution;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.scene.chart.XYChart;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.eclipse.swt.graphics.RGB;

import app.stats.collect.BinarySubtypeStatistic;
import app.stats.collect.BooleanStatistic;
import app.stats.collect.DateStatistic;
import app.stats.collect.TopValues;
import app.stats.collect.ValueHistogram;
import app.stats.histogram.ArrayNode;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.HistogramBin;
import app.stats.histogram.NumericSummary;
import app.stats.histogram.ObjectSummary;
import app.utils.TextUtils;
import app.utils.document.BinarySubtypes;
import t3.utils.gui.chart.ChartBuilder;
import t3.utils.gui.chart.ChartPoint;
import t3.utils.gui.chart.SeriesFactory;
import t3.utils.ui.SwtUtils;

public class DistributionChart {
    /**
     * Key for the share of parent entries where a field is absent; colorFor also gives this key
     * its own fixed color.
     */
    public static final String NOT_SET_LABEL = "Not set";
    /**
     * Size used for most charts; the stacked bar chart keeps the width but uses its own scaled
     * height, and the date view takes the width only as a minimum.
     */
    private final double width;
    private final double height;

    public DistributionChart(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Picks a chart title by DocItem kind, checking the instanceof branches in order so the first
     * match wins; any other kind gives an empty Optional.
     */
    public static Optional typeTitle(DocItem docItem) {
        if(docItem instanceof ObjectSummary)
            return Optional.of("Type distribution for object instance");
        else if(docItem instanceof NumericSummary)
            return Optional.of("Type distribution for numeric instance");
        else if(docItem instanceof ArrayNode)
            return Optional.of("Type distribution for array elements");
        else if(docItem instanceof FieldNode)
            return Optional.of("Type distribution");

        return Optional.empty();
    }

    /**
     * Replaces the contents of points with one ChartPoint per type name holding that type's share,
     * sorted by share descending and then by name descending. For a nested FieldNode with local
     * probability 0.8 whose count is below its parent's, a type with probability 0.5 gets 0.4 and
     * "Not set" gets 0.2.
     */
    public static void fillTypeShares(DocItem docItem, List<ChartPoint> points) {
            // Cleared first so every early return leaves the list empty, which buildTypeChart
            // reads as "nothing to plot".
            points.clear();
            HashMap<String, Double> typeShares = new HashMap<>();

        if(docItem instanceof ObjectSummary) {
            accumulateShares(((ObjectSummary)docItem).getChildren(), typeShares);
        } else if(docItem instanceof NumericSummary) {
            NumericSummary numericSummary = (NumericSummary) docItem;
            // Each probability is divided by this total so the shares sum to 1, e.g. 0.2 and 0.6
            // become 0.25 and 0.75; Collectors.toMap throws IllegalStateException if two summaries
            // give the same type name.
            double count = Arrays.stream(numericSummary.toSummaryArray()).mapToDouble(f -> f.getProbability()).sum();
            typeShares.putAll(Arrays.stream(numericSummary.toSummaryArray())
                    .collect(Collectors.toMap(f -> f.getType().toString(), f -> f.getProbability() / count)));

        } else if(docItem instanceof ArrayNode) {
            accumulateShares(((ArrayNode)docItem).getElements(), typeShares);
        } else if(docItem instanceof FieldNode) {
            FieldNode fieldNode = (FieldNode)docItem;
            // A root field takes its shares from the children of its first type, which is cast to
            // ObjectSummary; with no types it returns, leaving points empty.
            if(fieldNode.getParent() == null) {
                Optional objectSummaryOptional = fieldNode.getTypes().stream().findFirst();

                if(!objectSummaryOptional.isPresent())
                    return;

                accumulateShares(((ObjectSummary) objectSummaryOptional.get()).getChildren(), typeShares);
            } else {
                // Shares are summed per type name, so two types reporting the same name add up
                // into one slice.
                fieldNode.getTypes().forEach(f -> typeShares.compute(f.getTypeName(), (k, v) -> f.getProbability() * fieldNode.getLocalProbability() + Optional.ofNullable(v).orElse(0d)));
            }

            // Only nested fields counted fewer times than their parent get the "Not set" slice,
            // sized as what is left of the local probability.
            if(fieldNode.getParent() != null && fieldNode.getCount() < fieldNode.getParent().getCount())
                typeShares.put(NOT_SET_LABEL, 1d - fieldNode.getLocalProbability());
        }

        if(typeShares.isEmpty())
            return;

        points.addAll(
            typeShares.entrySet().stream()
                .sorted((left, right) -> {
                    // Swapped operands put larger shares first; equal shares fall back to reverse
                    // key order, so the result doesn't depend on HashMap iteration order.
                    int value = Double.compare(right.getValue(), left.getValue());
                    if (value == 0)
                        return right.getKey().compareTo(left.getKey());
                    else
                        return value;
                })
                .map(DistributionChart::toChartPoint)
                .collect(Collectors.toList())
        );
    }

    /**
     * More than four types become a pie chart at full size; up to four become one stacked bar with
     * a 0 to 1 axis, 120 scaled pixels tall.
     */
    public Optional<Region> buildTypeChart(DocItem docItem) {
        List<ChartPoint> chartPointList = new ArrayList<>();
        fillTypeShares(docItem, chartPointList);
        if(chartPointList.isEmpty())
            return Optional.empty();

        if(chartPointList.size() > 4)
            return Optional.of(new ChartBuilder()
                    .addSeriesList(SeriesFactory.of(chartPointList).splitIntoSeries())
                    .setLabelFunction((key, val) -> "The type '" + key + "' occurs with " + val + " probability."
                    )
                    .setMinSize(width, height)
                    .setMaxSize(width, height)
                    .buildPieChart());
        else
            return Optional.of(new ChartBuilder()
                    .addSeriesList(SeriesFactory.of(chartPointList).splitIntoSeries())
                    // every share falls into the one category "Type", so the bars stack
                    .setValueFormatter(x -> {
                        return "Type";
                    })
                    .setLabelFormatter((k, i, v) -> "The type '" + ((ChartPoint)k).getKey() + "' occurs with " + v + " probability.")
                    .setValueRange(0, 1)
                    .setMinSize(width, SwtUtils.scaleY(120))
                    .setMaxSize(width, SwtUtils.scaleY(120))
                    .buildStackedBarChart());
    }

    /**
     * Types that colorFor doesn't know get no color set here.
     */
    private static ChartPoint toChartPoint(Map.Entry<String, Double> kv) {
        ChartPoint chartPoint = new ChartPoint(kv.getKey(), kv.getValue());
        colorFor(kv.getKey()).ifPresent(c -> chartPoint.setColor(c));

        return chartPoint;
    }

    /**
     * Gives known type names, and the "Not set" label, fixed colors so a type keeps its color from
     * chart to chart; other names give an empty Optional.
     */
    private static Optional<RGB> colorFor(String type) {
        switch (type) {
            case "Array":
                return Optional.of(new RGB(5, 190, 27));
            case "Double":
                return Optional.of(new RGB(62, 56, 0));
            case "Int32":
                return Optional.of(new RGB(201, 191, 99));
            case "Int64":
                return Optional.of(new RGB(190, 171, 0));
            case NOT_SET_LABEL:
                return Optional.of(new RGB(175, 166, 191));
            case "Object":
                return Optional.of(new RGB(104, 201, 115));
            case "Bool":
                return Optional.of(new RGB(56, 91, 60));
            case "String":
                return Optional.of(new RGB(2, 62, 9));
            default:
                return Optional.empty();
        }
    }

    /**
     * Adds to result, per type name, each child's type probability weighted by the child's local
     * probability over the sum of all children's local probabilities. Children at 0.6 and 0.2
     * weigh 0.75 and 0.25, so a type with probability 1 in the first child adds 0.75.
     */
    private static void accumulateShares(Collection<FieldNode> childNodes, HashMap<String, Double> result) {
        double allChildFrequency = childNodes.stream().map(f -> f.getLocalProbability()).reduce(0d, (l, r) -> l + r);

        // Each child's type shares are weighted by its part of the total frequency
        childNodes.forEach(childNode -> {
            childNode.getTypes().forEach(f -> result.compute(f.getTypeName(), (k, v) -> f.getProbability() * childNode.getLocalProbability() / allChildFrequency + Optional.ofNullable(v).orElse(0d)));
        });
    }

    /**
     * Each bar is a top value's count divided by values.getCount(), e.g. 30 of 120 gives 0.25; the
     * label fills the statistic's description format with the key and that share. Returns empty
     * when there are no top values.
     */
    public Optional<Region> buildHistogramChart(TopValues values) {
        List<Map.Entry<String, Double>> chartPoints = (List) values.getTopValues().stream().collect(Collectors.toList());

        if (chartPoints.isEmpty())
            return Optional.empty();

        // Pad with empty entries so the chart always shows at least 10 bars
        while (chartPoints.size() < 10)
            chartPoints.add(new AbstractMap.SimpleEntry("", 0d));

        // hideGridLines runs through Optional.map and casts the built region to XYChart.
        return Optional.of(new ChartBuilder()
                .addSeries(SeriesFactory.fromMapEntries(chartPoints.stream().map(e -> new AbstractMap.SimpleEntry<>(e.getKey(), e.getValue() / values.getCount())).collect(Collectors.toList())))
                .setMinSize(width, height)
                .setMaxSize(width, height)
                .setLabelFunction((key, val) -> String.format(values.getDescriptionFormat(), key, val)
                )
                .buildVerticalBarChart()).map(DistributionChart::hideGridLines);
    }

    /**
     * Shows the histogram's buckets as bars of their density and returns empty when the histogram
     * has no buckets. The HistogramBin objects themselves are the chart keys, so the labeler and
     * formatter cast them back.
     */
    public Optional<Region> buildKeyedChart(ValueHistogram histogram) {
        Optional<List<HistogramBin>> buckets = histogram.getBuckets();

        if(!buckets.isPresent())
            return Optional.empty();

        Optional<Region> keyedChart = Optional.of(new ChartBuilder()
                // bars in the order of their midpoints, each labelled by its midpoint
                .addSeries(SeriesFactory.of(buckets.get().stream().sorted(Comparator.comparingDouble(HistogramBin::getMidpoint)).map(b -> new ChartPoint(b, b.getDensity())).collect(Collectors.toList())))
                .setKeyLabeler(x -> TextUtils.formatDouble(((HistogramBin) x).getMidpoint()))
                .setLabelFormatter((k, i, v) -> {
                    HistogramBin bucket = (HistogramBin) k.getKey();
                    String lowerBound = TextUtils.formatDouble(bucket.lowerBound);
                    String upperBound = TextUtils.formatDouble(bucket.upperBound);

                    // The description format receives the bar value first, then the formatted
                    // lower and upper bounds.
                    return String.format(histogram.getDescriptionFormat(), v, lowerBound, upperBound);
                })
                .setMinSize(width, height)
                .setMaxSize(width, height)
                .buildVerticalBarChart()).map(DistributionChart::hideGridLines);

        return keyedChart;
    }

    /**
     * Pie chart of each binary subtype's count over the sum of all counts, keyed by the subtype's
     * description, e.g. counts 3 and 1 give 0.75 and 0.25.
     */
    public Optional<Region> buildCountChart(BinarySubtypeStatistic binarySubtypeStatistic) {
        long total = binarySubtypeStatistic.getCounts().values().stream().mapToLong(Long::longValue).sum();
        return Optional.of(new ChartBuilder()
                .addSeriesList(SeriesFactory
                        .fromMapEntries(binarySubtypeStatistic.getCounts().entrySet().stream()
                                .collect(Collectors.toMap(e -> BinarySubtypes.getSubtypeDescription(e.getKey().byteValue()), e -> (double)e.getValue()/total)).entrySet())
                        .splitIntoSeries()
                )
                .setMinSize(width, height)
                .setMaxSize(width, height)
                .setLabelFunction((key, val) -> String.format(binarySubtypeStatistic.getDescriptionFormat(), key, val)
                )
                .buildPieChart());
    }

    /**
     * Pie chart of the true and false shares, wrapped with 20 scaled pixels of padding.
     * ImmutableMap keeps insertion order, which the swap below uses to put the larger count first;
     * on a tie, true stays first.
     */
    public Optional<Region> buildBooleanChart(BooleanStatistic statistic) {
        ImmutableSet<Map.Entry<Boolean, Double>> chartPoints = ImmutableMap.of(
                true, Double.valueOf(statistic.getTrueCount()/statistic.getCount())
                , false, Double.valueOf(statistic.getFalseCount()/statistic.getCount())
        ).entrySet();

        // The more frequent value comes first
        if (statistic.getTrueCount() < statistic.getFalseCount())
            chartPoints = ImmutableMap.of(
                    false, Double.valueOf(statistic.getFalseCount()/statistic.getCount())
                    , true, Double.valueOf(statistic.getTrueCount()/statistic.getCount())
            ).entrySet();

        return Optional.of(wrapWithPadding(new Insets(SwtUtils.scaleX(20)),
                new ChartBuilder()
                        .addSeriesList(SeriesFactory.fromMapEntries(chartPoints).splitIntoSeries())
                        .setLabelFunction((key, val) -> "The value '" + key + "' occurs with " + val + " probability."
                        )
                        .setMinSize(width, height)
                        .setMaxSize(width, height)
                        .buildPieChart()));
    }

    /**
     * Takes a region that must be an XYChart and returns that same region with both grid line sets
     * hidden.
     */
    private static Region hideGridLines(Region chart) {
        ((XYChart) chart).setHorizontalGridLinesVisible(false);
        ((XYChart) chart).setVerticalGridLinesVisible(false);
        return chart;
    }

    /**
     * Padding goes on the wrapping VBox, so the wrapped node keeps its own fixed size.
     */
    private static Region wrapWithPadding(Insets insets, Node node) {
        VBox wrapper = new VBox();
        wrapper.getChildren().add(node);
        wrapper.setPadding(insets);

        return wrapper;
    }

    /**
     * Copies the date statistic's timestamps and hour, weekday, month and week proportions into a
     * DistributionData for DistributionView. Only a minimum size is set on the result: this width
     * and 400 pixels high.
     */
    public Optional<Region> buildDistributionView(DateStatistic dateStatistic) {
        DistributionData dataForCharts = new DistributionData();
        dataForCharts.timestamps = dateStatistic.getDates();
        dataForCharts.hourValues = dateStatistic.getHourProportions();
        dataForCharts.weekdayValues = dateStatistic.getWeekdayProportions();
        dataForCharts.monthValues = dateStatistic.getMonthProportions();
        dataForCharts.weekValues = dateStatistic.getWeekProportions();

        DistributionView chartsView = new DistributionView(dataForCharts);
        Region view = chartsView.createView();
        view.setMinSize(width, 400);

        return Optional.of(view);
    }

}
