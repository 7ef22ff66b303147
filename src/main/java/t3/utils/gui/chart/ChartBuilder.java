/*
 * Collects SeriesFactory objects and display options through chainable setters, then turns them
 * into a JavaFX vertical, horizontal or stacked bar chart or a pie chart, each returned as a
 * Region. Every build method creates the chart and its axes, injects a stylesheet that colors
 * series from the shared palette, and applies the stored size, title and legend options. It then
 * fills chart data from the series in list order and walks chart data and series in parallel by
 * index to attach hover tooltips, plus click handlers for vertical bars. The formatter fields are
 * non-null after construction, and options are read at build time, except usePercentFormat, which
 * inspects the series when called.
 */
package t3.utils.gui.chart;

import com.google.common.collect.ImmutableList;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.Chart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.apache.commons.lang3.Range;

import app.utils.NumberNormalizer;
import app.utils.OperatingSystem;
import app.utils.TextUtils;
import t3.utils.ui.SwtUtils;

/** Builds JavaFX charts from series. */
public class ChartBuilder {

    /**
     * Series in insertion order; chart data index i is paired with series i when tooltips are
     * attached, and the index also picks the palette color.
     */
    final private List<SeriesFactory> series        = new ArrayList<>();
    /**
     * The X flag governs the category axis and the Y flag the value axis; in horizontal and
     * stacked charts the value axis sits on X but is still governed by showYTickLabels.
     */
    private boolean                   showXTickLabels;
    private boolean                   showYTickLabels;
    private boolean                   legendVisible;

    /**
     * Turns values into text for value-axis ticks and also for the value part of tooltips, pie
     * legend names and stacked series names, so changing it affects all of them.
     */
    private StringConverter           tickLabelFormatter;
    /**
     * Turns a point key into display text for bar category labels, stacked tooltips and stacked
     * series names.
     */
    private Function<Object, String>  keyLabeler;
    /** returns a map entry as a string */
    private LabelFormatter            labelFormatter;
    /** Maps entry keys before they are displayed. */
    private Function                  valueLabeler;

    /**
     * Unset options leave the JavaFX default untouched, because applyCommonSettings only applies
     * values that are present.
     */
    private Optional<String>          title         = Optional.empty();
    private Optional<Double>          minHeight     = Optional.empty();
    private Optional<Double>          minWidth      = Optional.empty();
    private Optional<Double>          maxHeight     = Optional.empty();
    private Optional<Double>          maxWidth      = Optional.empty();

    /**
     * Only buildVerticalBarChart installs this handler on its bars.
     */
    private Optional<Consumer<ChartPoint>> clickHandler = Optional.empty();
    /**
     * When present, createValueAxis builds an axis with fixed bounds instead of a default one.
     */
    private Optional<Range<Double>>     valueRange = Optional.empty();
    private Optional<Side>            titleSide     = Optional.empty();
    private Optional<Side>            legendSide    = Optional.empty();

    /**
     * Bar category labels already handed out, with their points; it is never cleared, so labels
     * stay reserved across every chart built by this builder.
     */
    private final Map<String, ChartPoint> usedLabels = new HashMap<>();

    private double                    scale = 1.0;

    /** Series colors, used in turn. */
    public final static List<String>  colorPalette  = ImmutableList.of("#57b757", "#f3622d", "#41a9c9", "#fba71b", "#4258c9", "#9a42c8", "#c84164", "#888888");

    /**
     * Two-digit alpha suffixes appended to six-digit palette colors to form #rrggbbaa; bar fills
     * use the fill alpha and legend symbols the legend alpha.
     */
    public final static String        fillAlphaHex  = "99";
    public final static String        legendAlphaHex= "CC";

    public final static String        fullAlphaHex  = "CCCCCC";

    /**
     * Passing null to each setter installs its default, so no formatter field is left null.
     */
    public ChartBuilder() {
        setTickLabelFormatter((Function<Double, String>)null);
        setKeyLabeler((Function<?, String>)null);
        setLabelFormatter((LabelFormatter)null);
        setValueFormatter(null);
    }

    /**
     * Series keep their order across calls, which decides both their palette color and their chart
     * data index.
     */
    public ChartBuilder addSeries(SeriesFactory... newSeries) {
        Arrays.stream(newSeries)
              .forEach(series::add);
        return this;
    }

    public ChartBuilder addSeriesList(List<SeriesFactory> newSeries) {
        series.addAll(newSeries);
        return this;
    }

    public ChartBuilder setTitle(String title) {
        this.title = Optional.ofNullable(title);
        return this;
    }

    public ChartBuilder setTitleAndSide(String title, Side side) {
        setTitle(title);
        titleSide = Optional.ofNullable(side);
        return this;
    }

    public ChartBuilder setMaxHeight(double height) {
        this.maxHeight = Optional.ofNullable(height);
        return this;
    }

    public ChartBuilder setMaxWidth(double width) {
        this.maxWidth = Optional.ofNullable(width);
        return this;
    }

    public ChartBuilder setMaxSize(double width, double height) {
        setMaxWidth(width);
        setMaxHeight(height);
        return this;
    }

    public ChartBuilder setMinHeight(double height) {
        this.minHeight = Optional.ofNullable(height);
        return this;
    }

    public ChartBuilder setMinWidth(double width) {
        this.minWidth = Optional.ofNullable(width);
        return this;
    }

    public ChartBuilder setMinSize(double width, double height) {
        setMinWidth(width);
        setMinHeight(height);
        return this;
    }

    /**
     * Labels keys by formatting their mapped values with the default number format.
     */
    public ChartBuilder applyDefaultFormat() {
        Function ff = defaultFormatter();
        // The lambda reads valueLabeler from the field at each call, so a later setValueFormatter
        // still takes effect; the mapped key must be a Number or the cast throws. Example: with
        // the identity formatter, key 3 is labeled by TextUtils.formatDouble(3.0).
        setKeyLabeler(value -> (String)ff.apply(((Number)valueLabeler.apply(value)).doubleValue()));
        return this;
    }

    public ChartBuilder setTickLabelFormatter(Function<Double, String> tickLabelFormat) {
        if (tickLabelFormat == null)
            tickLabelFormat = defaultFormatter();
        // The same converter serves axis ticks and the value text in tooltips and legends.
        tickLabelFormatter = new DoubleFunctionStringConverter(this, tickLabelFormat);
        return this;
    }
    public ChartBuilder setKeyLabeler(Function<?, String> keyLabeler) {
        if (keyLabeler == null)
            keyLabeler = (value) -> NumberNormalizer.asNumber(value).map(NumberNormalizer::formatNumber).orElse(Objects.toString(value));
        this.keyLabeler = (Function<Object, String>)keyLabeler;
        return this;
    }

    private Function defaultFormatter() {
        return (value) -> TextUtils.formatDouble(((Number) value).doubleValue());
    }

    public ChartBuilder setValueRange(double min, double max) {
        // Range.between orders its two arguments, so passing max before min gives the same range.
        valueRange = Optional.of(Range.between(min, max));
        return this;
    }

    /** Formats values as percentages; uses the range 0..1 when all values lie in it and one reaches 0.9. */
    public ChartBuilder usePercentFormat() {
        // The English locale keeps the percent sign and decimal point independent of the system
        // locale; with exactly one fraction digit, 0.125 prints as 12.5%.
        NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.ENGLISH);
        percentFormat.setMinimumFractionDigits(1);
        percentFormat.setMaximumFractionDigits(1);
        setTickLabelFormatter((value) -> percentFormat.format(value));
        // Both checks read the series present now, so call this after adding series. Example:
        // values 0.2 and 0.95 fix the axis to 0..1; values 0.2 and 0.5 leave it auto-ranged, as
        // does any value above 1 or below 0.
        boolean withinOnePS = series.stream().allMatch(s -> s.getEntries().stream().allMatch(p -> p.getValue() <= 1 && p.getValue() >= 0));
        boolean has90p = series.stream().anyMatch(s -> s.getEntries().stream().anyMatch(p -> p.getValue() >= 0.9));
        if (withinOnePS && has90p)
            setValueRange(0, 1);
        return this;
    }

    public ChartBuilder showYTickLabels() {
        showYTickLabels = true;
        return this;
    }

    public ChartBuilder showXTickLabels() {
        showXTickLabels = true;
        return this;
    }

    public ChartBuilder showLegend() {
        legendVisible = true;
        return this;
    }

    public ChartBuilder setLegendSide(Side legendSide) {
        // Setting a side also turns the legend on; a null side keeps it on but leaves the JavaFX
        // default side.
        showLegend();
        this.legendSide = Optional.ofNullable(legendSide);
        return this;
    }

    /**
     * Despite the parameter name, the function maps keys: it is used by createAxis, for stacked
     * bar categories, for pie legend names and in applyDefaultFormat; null restores the identity.
     */
    public ChartBuilder setValueFormatter(Function valueFormatter) {
        if (valueFormatter == null)
            this.valueLabeler = Function.identity();
        else
            this.valueLabeler = value -> valueFormatter.apply(value);
        return this;
    }

    public ChartBuilder setClickHandler(Consumer<ChartPoint> clickHandler) {
        this.clickHandler = Optional.ofNullable(clickHandler);
        return this;
    }

    public ChartBuilder setLabelFormatter(LabelFormatter labelFormatter) {
        if (labelFormatter == null)
            labelFormatter = (c,k,v) -> k+" => "+v;
        this.labelFormatter = labelFormatter;
        return this;
    }

    public ChartBuilder setLabelFunction(BiFunction<String, String, String> labelFunction) {
        // The key string supplied by the chart is ignored and the point's own key is used through
        // toString, so a point with a null key throws here.
        return setLabelFormatter((c, k, v) -> labelFunction.apply(c.getKey().toString(), v));
    }

    private void applyAxisSettings(XYChart chart) {
        ((NumberAxis)chart.getYAxis()).setTickLabelFormatter(tickLabelFormatter);
        chart.getXAxis().setTickLabelsVisible(showXTickLabels);
        chart.getYAxis().setTickLabelsVisible(showYTickLabels);
        applyCommonSettings(chart);
    }

    private void applyReversedAxisSettings(XYChart chart) {
        ((NumberAxis)chart.getXAxis()).setTickLabelFormatter(tickLabelFormatter);
        chart.getXAxis().setTickLabelsVisible(showYTickLabels);
        chart.getYAxis().setTickLabelsVisible(showXTickLabels);
        applyCommonSettings(chart);
    }

    /**
     * Runs after the build methods' own setLegendSide(RIGHT), so a stored legend side overrides
     * that default in stacked and pie charts.
     */
    private void applyCommonSettings(Chart c) {
        c.setLegendVisible(legendVisible);
        title.ifPresent(c::setTitle);
        legendSide.ifPresent(c::setLegendSide);
        minHeight.ifPresent(c::setMinHeight);
        minWidth.ifPresent(c::setMinWidth);
        maxHeight.ifPresent(c::setMaxHeight);
        maxWidth.ifPresent(c::setMaxWidth);
    }

    private NumberAxis createValueAxis() {
        NumberAxis num = valueRange.map(v -> {
            // The tick unit is a twentieth of the span, so 0..1 gives ticks every 0.05 and 0..200
            // every 10.
            return new NumberAxis(v.getMinimum(), v.getMaximum(), (v.getMaximum()-v.getMinimum())/20);
        }).orElse(new NumberAxis());
        return num;
    }

    private Axis createAxis() {
        // Chooses a number axis only when every key maps to a Number; one non-numeric key selects
        // a category axis. With no series, allMatch is true.
        boolean useNumberAxis = series.stream()
              .allMatch(s -> s.getEntries().stream()
                              .allMatch(p -> valueLabeler.apply(p.getKey()) instanceof Number));
        if (useNumberAxis)
          return new NumberAxis();
        else
          return new CategoryAxis();
    }

    private void forEachSeries(XYChart c, BiConsumer<SeriesFactory, XYChart.Series> setSeries) {
        // Assumes the chart holds exactly one data series per SeriesFactory in the same order; if
        // the chart holds fewer, get throws IndexOutOfBoundsException.
        for (int seriesIndex = 0; seriesIndex < series.size(); seriesIndex++) {
            SeriesFactory ss = series.get(seriesIndex);
            XYChart.Series s = (XYChart.Series)c.getData().get(seriesIndex);
            setSeries.accept(ss, s);
        }
    }

    private void forEachEntry(XYChart c, BiConsumer<XYChart.Data<String, Double>, ChartPoint> setEntry) {
        forEachSeries(c, (ss, s) -> {
            int entryIndex = 0;
            // Entry and data indexes line up because each build loop adds one data item per point
            // in list order. Items without a node are skipped but still advance the index.
            for (XYChart.Data<String, Double> d : (List<XYChart.Data<String, Double>>)(s.getData())) {
                ChartPoint p = ss.getEntries().get(entryIndex++);
                if (d.getNode() != null)
                    setEntry.accept(d, p);
            }
        });
    }

    private void forEachDataPoint(XYChart c, BiConsumer<XYChart.Data<?, ?>, ChartPoint> setEntry) {
        forEachSeries(c, (ss, s) -> {
            int entryIndex = 0;
            // Unlike forEachEntry, every data item is passed, so callbacks that use the node must
            // handle a null node.
            for (XYChart.Data<String, Double> d : (List<XYChart.Data<String, Double>>)(s.getData())) {
                ChartPoint p = ss.getEntries().get(entryIndex++);
                setEntry.accept(d, p);
            }
        });
    }

    public Region buildVerticalBarChart() {
        // The category axis is X and the value axis Y; the stylesheet and axis options are set
        // before data is added.
        BarChart<String, Double> chart = new BarChart(createCategoryAxis(), createValueAxis());
        StyleSheets.injectStylesheet(chart, barStyleSheet(series));
        applyAxisSettings(chart);
        chart.setCategoryGap(1);
        chart.setBarGap(SwtUtils.scaleX(5));
        series.forEach(ss -> {
            XYChart.Series<String, Double> s = new XYChart.Series<>();
            ss.getEntries().forEach(p -> {
                // uniqueLabel keeps categories distinct, so points whose key labels match do not
                // share one category slot.
                s.getData().add(new XYChart.Data<>(uniqueLabel(p), p.getValue()));
            });
            ss.getTitle().ifPresent(s::setName);
            chart.getData().add(s);
        }); // each series
        // Handlers go on per-bar nodes looked up from the chart data; forEachEntry skips data that
        // has no node.
        forEachEntry(chart, (d, p) -> {
            Node node = d.getNode();
            if (clickHandler.isPresent()) {
                node.setCursor(Cursor.HAND);
                node.addEventHandler(MouseEvent.MOUSE_CLICKED, __ -> clickHandler.get().accept(p));
            }
            node.setOnMouseEntered(__ -> {
                // The key passed to the label formatter is the category label, which may be
                // truncated and may carry appended NUL characters.
                showTooltip(node, labelFormatter.create(p, d.getXValue(), tickLabelFormatter.toString(d.getYValue())));
            });
        });
        return chart;
    }

    private CategoryAxis createCategoryAxis() {
        return new CategoryAxis();
    }

    private String uniqueLabel(ChartPoint point) {
        // Example: if "A" is taken, the next point labeled "A" gets "A" plus one NUL and a third
        // gets two; the suffix does not show but makes each category string differ. The 40 is the
        // length limit passed to TextUtils.truncateWithRemainder.
        String label = TextUtils.truncateWithRemainder(keyLabeler.apply(point.getKey()), 40);
        // append NUL characters until the label is not used by another point
        while (usedLabels.containsKey(label))
            label += '\0';
        usedLabels.put(label, point);
        return label;
    }

    public Region buildHorizontalBarChart() {
        // for some reason, bar direction is determined by whether x-axis has non-numbers
        BarChart<Double, String> chart = new BarChart(createValueAxis(), createCategoryAxis());
        StyleSheets.injectStylesheet(chart, barStyleSheet(series));
        applyReversedAxisSettings(chart);
        chart.setCategoryGap(1);
        chart.setBarGap(SwtUtils.scaleX(5));
        series.forEach(ss -> {
            XYChart.Series<Double, String> s = new XYChart.Series<>();
            // Reverses the stored SeriesFactory in place; the change persists, so a second build
            // of this chart from the same builder restores the original order.
            ss.reverse();
            ss.getEntries().forEach(p -> {
                s.getData().add(new XYChart.Data(p.getValue(), uniqueLabel(p)));
            });
            ss.getTitle().ifPresent(s::setName);
            chart.getData().add(s);
        }); // each series
        // No click handler here, and every data item is visited whether or not it has a node.
        forEachDataPoint(chart, (d, p) -> {
            Node node = d.getNode();
            node.setOnMouseEntered(__ -> {
                showTooltip(node, labelFormatter.create(p, (String) d.getYValue(), tickLabelFormatter.toString(d.getXValue())));
            });
        });
        return chart;
    }

    public Region buildStackedBarChart() {
        StackedBarChart<Double, String> chart= new StackedBarChart(createValueAxis(), createCategoryAxis());
        // Default legend side; applyCommonSettings may replace it with a stored side.
        chart.setLegendSide(Side.RIGHT);
        StyleSheets.injectStylesheet(chart, barStyleSheet(series));
        applyReversedAxisSettings(chart);
        chart.setCategoryGap(0);
        series.forEach(ss -> {
            XYChart.Series<Double, String> s = new XYChart.Series<>();
            ss.getEntries().forEach(p -> {
                // The category comes from the value formatter rather than uniqueLabel, so points
                // in different series with the same mapped key share a category and stack.
                s.getData().add(new XYChart.Data(p.getValue(), valueLabeler.apply(p.getKey()).toString()));
            });
            ss.getTitle().ifPresent(s::setName);
            chart.getData().add(s);
        }); // each series
        // An untitled series with exactly one point is named after it; with key label "K" and
        // value 0.5 under the percent format, the name is "K: 50.0%". Other untitled series keep
        // no name.
        forEachSeries(chart, (ss, s) -> {
            if (ss.getTitle().isPresent())
                s.setName(ss.getTitle().get());
            else if (ss.getEntries().size() == 1) {
                ChartPoint p = ss.getEntries().get(0);
                s.setName(keyLabeler.apply(p.getKey())+": "+tickLabelFormatter.toString(p.getValue()));
            }
        });
        forEachDataPoint(chart, (d, p) -> {
            final Node node = d.getNode();
            node.setOnMouseEntered(__ -> {
                showTooltip(node, labelFormatter.create(p, keyLabeler.apply(p.getKey()), tickLabelFormatter.toString(d.getXValue())));
            });
        });
        return chart;
    }

    private void showTooltip(final Node node, String label) {
        // On Linux the label first goes through TextUtils.breakLongWords with a limit of 50.
        if (OperatingSystem.isLinux()) {
            // wrap long labels on Linux
            label = TextUtils.breakLongWords(label, 50);
        }
        Bounds bounds = node.getLayoutBounds();
        // The anchor is the node's horizontal center, 20 scaled pixels above its top, converted to
        // screen coordinates.
        Point2D n = node.localToScreen(new Point2D(bounds.getMinX()+bounds.getWidth()/2, bounds.getMinY()-SwtUtils.scaleY(20)));
        TooltipHelper.getInstance().show(node, label, n.getX(), n.getY());
    }

    /** Requires each series be just one data point */
    public Region buildPieChart() {
        // Each non-empty series contributes only its first entry as one slice and later entries
        // are ignored; the slice name, shown in the legend, is the mapped key, a colon, and the
        // formatted value.
        PieChart chart = new PieChart(FXCollections.observableArrayList(
                series.stream()
                .filter(s -> !s.getEntries().isEmpty())
                .map(s -> {
                    ChartPoint p = s.getEntries().get(0);
                    return new PieChart.Data(valueLabeler.apply(p.getKey())+": "+tickLabelFormatter.toString(p.getValue()), p.getValue());
                }).collect(Collectors.toList())));
        chart.setLabelsVisible(false);
        chart.setLegendSide(Side.RIGHT);
        StyleSheets.injectStylesheet(chart, pieStyleSheet(series));
        applyCommonSettings(chart);
        double curAngle = 0.0;
        // dataIndex counts slices separately from series because empty series were filtered out of
        // the chart data.
        int dataIndex = 0;
        for (int entryIndex = 0; entryIndex < series.size(); entryIndex++) {
            // empty series have no slice in the chart data
            if (series.get(entryIndex).getEntries().isEmpty())
                continue;
            ChartPoint p = series.get(entryIndex).getEntries().get(0);
            PieChart.Data d = (PieChart.Data)chart.getData().get(dataIndex++);
            final Node node = d.getNode();
            // direction from the pie center to the middle of this slice
            double sliceAngle = sliceAngle(d);
            // The angle is negated; with curAngle 0 and a 90-degree slice, the midpoint is -45
            // degrees, so cx is about 0.707 and cy about -0.707. The offset (rad*cx, -rad*cy) then
            // points right and down on screen, where y grows downward.
            double cx = Math.cos(Math.toRadians(-curAngle - sliceAngle/2.0));
            double cy = Math.sin(Math.toRadians(-curAngle - sliceAngle/2.0));
            // The tooltip key is the raw key through toString, unlike the slice name, which uses
            // the value formatter.
            final String tooltip = labelFormatter.create(p, p.getKey().toString(), tickLabelFormatter.toString(p.getValue()));
            curAngle += sliceAngle(d);
            final Runnable registerTooltip = () -> {
                // The radius is measured on each hover from the horizontal extent of all slice
                // nodes, so it follows changes in the chart's size.
                double minRad = Double.MAX_VALUE;
                double maxRad = -Double.MAX_VALUE;
                for (PieChart.Data d2 : chart.getData()) {
                    minRad = Math.min(minRad, d2.getNode().getBoundsInParent().getMinX());
                    maxRad = Math.max(maxRad, d2.getNode().getBoundsInParent().getMaxX());
                }
                double rad = (maxRad - minRad)/2.0;
                Point2D n = node.localToScreen(new Point2D(rad*cx, -rad*cy));
                TooltipHelper.getInstance().show(node, tooltip, n.getX(), n.getY());
            };
            node.setOnMouseEntered(__ -> registerTooltip.run());
        }
        return chart;
    }

    private static double sliceAngle(PieChart.Data d) {
        double sum = 0.0;
        for (PieChart.Data d2 : d.getChart().getData())
            sum += d2.getPieValue();
        // Example: slices valued 1 and 3 get 90 and 270 degrees; if every value is zero the
        // division yields NaN.
        return 360.0*(d.getPieValue()/sum);
    }

    /**
     * Each series gets one palette color, cycling after eight, so series index 8 reuses the first
     * color. Every bar gets a rule keyed by its data index and series index, and the legend symbol
     * gets the same color with the legend alpha.
     */
    private String barStyleSheet(List<SeriesFactory> series) {
        StringBuilder styles = new StringBuilder();
        styles.append(".chart-plot-background { -fx-background-color: #FFFFFF; }\n");
        styles.append(".axis{ -fx-tick-label-font-size: 1em; }\n");
        int colorNum = 0;
        for (int seriesIndex = 0; seriesIndex < series.size(); seriesIndex++) {
            List<ChartPoint> points = series.get(seriesIndex).getEntries();
            String color = colorPalette.get(colorNum++ % colorPalette.size());
            // set legend key style
            styles.append(".bar-legend-symbol.series"+seriesIndex+".chart-bar {-fx-background-color: "+color+legendAlphaHex+";} \n");
            for (int i = 0; i < points.size(); i++)
                styles.append(".data"+i+".series"+seriesIndex+".chart-bar {\n   -fx-bar-fill: "+color+fillAlphaHex+";\n} \n");
        }
        return styles.toString();
    }

    private String pieStyleSheet(List<SeriesFactory> series) {
        StringBuilder styles = new StringBuilder();
        styles.append(".chart-title { -fx-label-padding: 0 0 20 0; }\n");
        int colorNum = 0;
        for (int seriesIndex = 0; seriesIndex < series.size(); seriesIndex++) {
            // Series index i styles pie data i; colorHex varies the palette for later series by
            // brightness or opacity.
            styles.append(".data"+seriesIndex+".chart-pie { -fx-pie-color: "+colorHex(colorNum, false)+";}\n");
            styles.append(".data"+seriesIndex+".pie-legend-symbol { -fx-background-color: "+colorHex(colorNum++, true)+";}\n");
        }
        return styles.toString();
    }

    private String colorHex(int colorNum, boolean legendColor) {
        // Example: colorNum 3 gives bias 0 and palette entry 3; 11 gives bias 1 and entry 3; 19
        // gives bias 2; 27 wraps back to bias 0.
        int bias = (colorNum / colorPalette.size()) % 3; // cycles 3 times to give more variants.
        colorNum = colorNum % colorPalette.size();
        String color = colorPalette.get(colorNum);
        color += legendColor ? legendAlphaHex : fillAlphaHex;
        Color c;
        // For bias 1, deriveColor multiplies opacity by 5, capped at full opacity; for bias 2, it
        // scales brightness by 0.3, darkening the color.
        if (bias == 0)
            c = Color.valueOf(color);
        else if (bias == 1)
            c = Color.valueOf(color).deriveColor(0, 1, 1, 5);
        else
            c = Color.valueOf(color).deriveColor(0, 1, .3, 1);
        int red   = (int)Math.round(c.getRed()*255);
        int green = (int)Math.round(c.getGreen()*255);
        int blue  = (int)Math.round(c.getBlue()*255);
        int alpha = (int)Math.round(c.getOpacity()*255);
        // Rebuilds a lowercase eight-digit #rrggbbaa string for use in the stylesheet rules.
        return String.format("#%02x%02x%02x%02x", red, green, blue, alpha);
    }
}
