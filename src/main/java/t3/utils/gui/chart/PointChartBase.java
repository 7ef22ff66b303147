/*
 * Base for XY charts with a numeric Y axis. renderSeries matches the chart's series list to a list
 * of SeriesFactory, rebuilds each series' points through dataTransform, fits a numeric X axis to
 * the keys and picks how the value axis ranges, then passes each point to the subclass's
 * updateData. setBounds pins the value axis, and the fixedBounds flag it sets stops later renders
 * from changing that range.
 */
package t3.utils.gui.chart;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import javafx.collections.ObservableList;
import javafx.scene.chart.Axis;
import javafx.scene.chart.Chart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

public abstract class PointChartBase extends BaseChart {


    /**
     * Casts the inherited chart to XYChart.
     */
    protected XYChart getChart() {
        return (XYChart)chart;
    }

    protected abstract NumberAxis getNumberAxis();

    private boolean fixedBounds = false;

    /**
     * Turns off auto ranging and fixes the value axis. Nothing here resets fixedBounds, so later
     * renders never turn auto ranging back on. Returns this for chaining.
     */
    public final PointChartBase setBounds(double lowerBound, double upperBound) {
        fixedBounds = true;
        getNumberAxis().setAutoRanging(false);
        getNumberAxis().setLowerBound(lowerBound);
        getNumberAxis().setUpperBound(upperBound);
        return this;
    }


    /**
     * Pairs each factory with the chart series at the same index. The chart must hold at least
     * group.size() series, which renderSeries ensures before it calls this. Does nothing when
     * chart isn't an XYChart.
     */
    protected final void forEachSeries(List<SeriesFactory> group, BiConsumer<SeriesFactory, XYChart.Series> consumer) {

        if (chart instanceof XYChart) {
            for (int seriesIndex = 0; seriesIndex < group.size(); seriesIndex += 1) {
                XYChart.Series series = (XYChart.Series)((XYChart)chart).getData().get(seriesIndex);
                consumer.accept((SeriesFactory)group.get(seriesIndex), series);
            }
        }
    }


    /**
     * Renders the series data into the chart.
     */
    @Override
    protected final void renderSeries(List<SeriesFactory> serieses) {

        final  ObservableList<XYChart.Series> seriesList = getChart().getData();
        boolean stylesChanged = false;

        // Creates or remove series until the number of series to render matches the data available
        while (seriesList.size() > serieses.size()) {
            // Always removes index serieses.size(), the first surplus series, so extras go from
            // the end. With 5 series and 3 factories, index 3 is removed twice.
            seriesList.remove(serieses.size());
            stylesChanged = true;
        }
        while (seriesList.size() < serieses.size()) {
            seriesList.add(new XYChart.Series());
            stylesChanged = true;
        }

        // Styles are refreshed only when the number of series changed.
        if (stylesChanged) {
            updateStyles();
        }
        // Transforms the data to chart points
        double maxKey = -Double.MAX_VALUE;
        // Extremes start at opposite sentinels so the first entry replaces both, and they stay at
        // the sentinels when there are no entries.
        double minKey = Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;

        // step sums the absolute gaps between consecutive numeric keys of each series, and samples
        // counts them. Keys 0, 2, 6 give step 6 and samples 2, a mean gap of 3.
        double step = 0;
        int samples = 0;
        for (int seriesIndex = 0; seriesIndex < serieses.size(); seriesIndex += 1) {

            XYChart.Series series = seriesList.get(seriesIndex);
            SeriesFactory seriesFactory = serieses.get(seriesIndex);

            // Update our scale

            Optional<Double> lastKey = Optional.empty();

            for(int entryIndex = 0; entryIndex < seriesFactory.getEntries().size(); entryIndex += 1) {

                ChartPoint entry = (ChartPoint)seriesFactory.getEntries().get(entryIndex);

                if (entry.getKey() instanceof Number)  {
                    double currentKey = ((Number)entry.getKey()).doubleValue();
                    maxKey = Math.max(maxKey,  currentKey);
                    minKey = Math.min(minKey, currentKey);

                    // A gap is counted only from a series' second numeric key. lastKey restarts
                    // for each series, so no gap spans two series.
                    if (lastKey.isPresent()) {
                        step += Math.abs(currentKey - lastKey.get());
                        samples += 1;
                    }
                    lastKey = Optional.of(currentKey);
                }
                // Values count toward the range even when the key is not numeric.
                maxValue = Math.max(maxValue, entry.getValue().doubleValue());
                minValue = Math.min(minValue, entry.getValue().doubleValue());

            }
            // Points are rebuilt from scratch on each render. The key goes through dataTransform
            // and the value is passed unchanged.
            series.getData().clear();
            seriesFactory.getEntries().forEach( entry -> {
                series.getData().add(new XYChart.Data(dataTransform.apply(entry.getKey()), entry.getValue()));
            });
            // The name is set only when a title exists; otherwise the series keeps its earlier
            // name.
            seriesFactory.getTitle().ifPresent( t -> series.setName(t));
        }

        if (categoryAxis() instanceof NumberAxis) {
            NumberAxis xAxis = (NumberAxis)categoryAxis();
            xAxis.setAutoRanging(false);
            xAxis.setUpperBound(maxKey);
            xAxis.setLowerBound(minKey);
            // The tick unit is the larger of 1/200 of the key range and the mean key gap. Keys
            // spanning 0..1000 with a mean gap of 10 give max(5, 10) = 10. Math.max(1, samples)
            // avoids dividing by zero when there are no gaps.
            xAxis.setTickUnit(Math.max(((maxKey - minKey) / 200.0), step / Math.max(1, samples)));
        }

        // With no entries at all, the sentinels differ, so auto ranging stays on. Bounds given to
        // setBounds are kept.
        if (fixedBounds) {
            // the requested range stays
        } else if (minValue != maxValue || minValue != 0.0) {
            getNumberAxis().setAutoRanging(true);

        } else { // Only data point of value 0 so far, we force draw the axis between 0 and 1
            getNumberAxis().setAutoRanging(false);

            getNumberAxis().setUpperBound(1.0);
            getNumberAxis().setLowerBound(0.0);
        }


        // Updates the styles of each individual items in each series.
        forEachSeries(serieses, (seriesFactory, series) -> {
            // Walks the chart points and the factory entries together. Their order and count match
            // because the points were just rebuilt from those entries.
            int entryIndex = 0;
            for (Object data : series.getData()) {
                updateData(seriesFactory.getEntries().get(entryIndex++), (XYChart.Data)data );
            }
        });
    }

    /**
     * Called once for each point after the rebuild, with its source entry and its chart Data, to
     * update that item.
     */
    protected abstract void updateData(ChartPoint entry, XYChart.Data data);

    protected PointChartBase(XYChart chart) {
        super(chart);
        // Rejects a chart whose Y axis isn't numeric; this check runs after the super constructor.
        if (!(chart.getYAxis() instanceof NumberAxis)) throw new IllegalArgumentException("Y axis shall be of type NumberAxis.");
    }

    /**
     * Sets forceZeroInRange on the value axis. JavaFX applies it only while auto ranging, which
     * setBounds turns off.
     */
    public PointChartBase zeroInRange(boolean rangeRounding) {
        getNumberAxis().setForceZeroInRange(rangeRounding);
        return this;
    }

    @Override
    protected void appendStyles(StringBuilder sb, List<SeriesFactory> data) {
        super.appendStyles(sb, data);
        // Appended after the base rules, so it wins over any earlier .axis rule of equal
        // specificity.
        sb.append(".axis { -fx-tick-label-font-size: 1em; }\n");
    }

    @Override
    protected Chart getChartControl() {
        return getChart();
    }

    @Override
    protected Axis valueAxis() {
        return getNumberAxis();
    }

}
