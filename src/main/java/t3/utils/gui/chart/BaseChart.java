/*
 * Wraps a JavaFX chart in a VBox whose first child is a header row with a title label and a menu
 * button, and holds the settings shared by chart subclasses: tick and tooltip formatters, data
 * transform, click handlers, padding and pause state. Subclasses supply the value and category
 * axes and draw rows in renderSeries, which setData calls. CSS is built as text in appendStyles
 * and reinjected by updateStyles, so it depends on the current data and pause flag. The
 * constructor installs defaults by calling each setter with null, and most setters return this for
 * chaining.
 */
package t3.utils.gui.chart;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.Chart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import org.eclipse.swt.graphics.RGB;

import app.utils.TextUtils;
import t3.utils.gui.ImageCache;
import t3.utils.ui.SwtUtils;

public abstract class BaseChart {

    private static final RGB whiteRgb = new RGB(255, 255, 255);
    protected final Chart chart;
    protected TooltipFormatter tooltipFormatter;
    /**
     * Empty until setOnPointClick gets a non-null handler; subclasses read it when they wire up
     * points.
     */
    protected Optional<Consumer<ChartPoint>> pointClickHandler = Optional.empty();
    /**
     * Holds a Consumer of the menu button's MouseEvent, looked up on each click, so a handler set
     * after the header exists still fires.
     */
    protected Optional menuClickHandler = Optional.empty();
    protected StringConverter axisConverter;
    protected Function dataTransform;
    /**
     * Empty means appendStyles uses its default of bottom padding only.
     */
    protected Optional padding = Optional.empty();
    private Object userData;
    private Function labelFunction;
    /**
     * While true, setData draws only when the row count changes, and the plot background shows the
     * pause image.
     */
    private boolean paused;

    private VBox root = new VBox();
    /**
     * The last rows passed to setData, drawn or not; setPaused(false) and updateStyles reuse them.
     */
    private List data = Collections.EMPTY_LIST;

    // used to check if we need to draw
    private List renderedData = Collections.EMPTY_LIST;

    private String title;

    /**
     * Called from the constructor, so subclasses must be able to return their axis before their
     * own fields are set.
     */
    protected abstract Axis valueAxis();

    protected abstract Axis categoryAxis();

    protected Chart getChartControl() {
        return chart;
    }

    /**
     * Gets the rows given to setData; the element type depends on the subclass.
     */
    protected abstract void renderSeries(List<SeriesFactory> data);

    protected BaseChart(Chart chart) {
        this.chart = chart;
        // Animation is off by default; setAnimated can turn it back on.
        chart.setAnimated(false);

        valueAxis().setTickLabelsVisible(false);
        categoryAxis().setTickLabelsVisible(false);

        chart.setLegendVisible(false);
        chart.setTitle(null);

        // Each null below makes the setter install its default, so the formatter fields are never
        // null after construction.
        setTickFormatter(null); // Sets the default tick formatter
        setLabelFunction(null);
        setTooltipFormatter((TooltipFormatter) null); // Sets the default tooltip formatter
        setDataTransform(null);

        // Runs while data is still empty, so only the plot background and title padding rules are
        // emitted at first.
        updateStyles();

        Node header = createHeader();

        // The header must be child 0, since rebuildHeader replaces whatever sits at index 0.
        root.getChildren().addAll(header, chart);
    }

    /**
     * Updates the plot with data.
     *
     * @param data - rows in a format defined by subclass.
     */
    public final void setData(List data) {
        // Stored even when not drawn, so unpausing can render the latest rows.
        this.data = data;

        // Not paused always renders; paused renders only on a size change. Example: paused with 3
        // rows drawn, a new list of 3 rows is kept but not drawn, while a list of 4 rows is drawn
        // and becomes renderedData.
        if (!paused || renderedData.size() != data.size()) {
            this.renderedData = this.data;

            renderSeries(data);
        }
    }

    /**
     * @return A scene root that can be added to layout.
     */
    public final Region getView() {
        // Lets code that only holds the view get back to this chart through the root's user data.
        root.setUserData(this);
        return root;
    }

    public BaseChart setTitle(String title) {
        this.title = title;
        // The header is built once in the constructor with the earlier title, so it has to be
        // replaced to show the new one.
        rebuildHeader();
        return this;
    }

    public final BaseChart setMaxHeight(double maxHeight) {
        chart.setMaxHeight(maxHeight);
        return this;
    }

    public final BaseChart setMaxWidth(double maxWidth) {
        chart.setMaxWidth(maxWidth);
        return this;
    }

    public final BaseChart setMaxSize(double maxW, double maxH) {
        setMaxWidth(maxW);
        setMaxHeight(maxH);
        return this;
    }

    public final BaseChart setMinHeight(double minHeight) {
        chart.setMinHeight(minHeight);
        return this;
    }

    public final BaseChart setMinWidth(double minWidth) {
        chart.setMinWidth(minWidth);
        return this;
    }

    public final BaseChart setMinSize(double minW, double minH) {
        setMinWidth(minW);
        setMinHeight(minH);
        return this;
    }

    public final BaseChart useDefaultFormat() {
        Function numberFormat = defaultNumberFormat();

        // Labels run the data transform first, then the default number format, so the transform
        // must return a Number or the cast fails.
        setLabelFunction((n) -> ((String) numberFormat.apply(((Number) dataTransform.apply(n)).doubleValue())));

        return this;
    }


    /**
     * Installs a number formatting function for the tick labels of a numeric value axis.
     *
     * @param tickFormatter - a function that returns string representation of a tick value.
     * @return this
     */

    public final BaseChart setTickFormatter(Function tickFormatter) {
        if (tickFormatter == null) {
            tickFormatter = defaultNumberFormat();
        }

        // The converter is kept in a field even when the axis is not numeric, because subclasses
        // also use it to format tooltip values.
        axisConverter = new FunctionStringConverter(this, tickFormatter);

        // Only a NumberAxis accepts a formatter; other value axes keep their own labels.
        if (valueAxis() instanceof NumberAxis) {
            ((NumberAxis) valueAxis()).setTickLabelFormatter(axisConverter);
        }
        return this;
    }

    /**
     * Installs a labeling function that maps a data row to its string representation.
     *
     * @param labelFunction - data point mapper that returns a string representation; null uses Objects.toString.
     * @return this
     */
    public final BaseChart setLabelFunction(Function labelFunction) {
        if (labelFunction == null) {
            labelFunction = (n) -> Objects.toString(n);
        }
        this.labelFunction = labelFunction;

        return this;
    }

    private final Function defaultNumberFormat() {
        return (n -> {
            // Each value is widened to double before TextUtils formats it.
            return TextUtils.formatDouble(((Number) n).doubleValue());
        });
    }

    public final BaseChart usePercentFormat() {

        // Percent format multiplies by 100 and keeps exactly one decimal, so a tick at 0.1234
        // reads "12.3%".
        NumberFormat fmt = NumberFormat.getPercentInstance(Locale.ENGLISH);
        fmt.setMinimumFractionDigits(1);
        fmt.setMaximumFractionDigits(1);

        setTickFormatter((n) -> {
            return fmt.format(n);
        });

        return this;
    }

    public final BaseChart showValueTickLabels(boolean showTickLabels) {
        valueAxis().setTickLabelsVisible(showTickLabels);
        return this;
    }

    public final BaseChart showCategoryTickLabels(boolean showTickLabels) {
        categoryAxis().setTickLabelsVisible(showTickLabels);
        return this;
    }

    public final BaseChart showLegend(boolean showLegend) {
        chart.setLegendVisible(showLegend);
        return this;
    }

    public final BaseChart setLegendSide(Side legendSide) {
        chart.setLegendSide(legendSide);
        return this;
    }

    public final BaseChart setDataTransform(Function dataTransform) {
        if (dataTransform == null) {
            // Null resets to the identity, so callers such as useDefaultFormat can always apply
            // the field.
            this.dataTransform = Function.identity();
        } else {
            // Wraps the caller's function rather than storing it directly.
            this.dataTransform = (m) -> {
                return dataTransform.apply(m);
            };
        }

        return this;
    }

    public final BaseChart setOnPointClick(Consumer<ChartPoint> handler) {
        this.pointClickHandler = Optional.ofNullable(handler);
        return this;
    }

    public final BaseChart setOnMenuClick(Consumer handler) {
        this.menuClickHandler = Optional.ofNullable(handler);
        return this;
    }


    public final void setUserData(Object ud) {
        this.userData = ud;
    }

    public final Object getUserData() {
        return this.userData;
    }

    public final BaseChart setPadding(Insets padding) {
        this.padding = Optional.ofNullable(padding);
        return this;
    }

    public final BaseChart setTooltipFormatter(TooltipFormatter tooltipFormatter) {
        if (tooltipFormatter == null) {
            // Default text joins key and value, so key "5" and value "1.2" show as "5 => 1.2".
            tooltipFormatter = (pt, x, y) -> x + " => " + y;
        }
        this.tooltipFormatter = tooltipFormatter;
        return this;
    }

    /**
     * Adapts a two-argument function to TooltipFormatter by dropping the ChartPoint.
     */
    public final BaseChart setTooltipFormatterFunction(BiFunction tooltipFormatter) {
        return setTooltipFormatter((pt, x, y) -> {
            return (String) tooltipFormatter.apply(x, y);
        });
    }

    public final BaseChart setPaused(boolean paused) {
        this.paused = paused;
        // Styles are rebuilt first so the pause background appears or disappears at once.
        updateStyles();

        if (!paused) {
            // Since paused is now false, this always renders the rows stored while paused.
            setData(data);
        }

        return this;
    }

    public final BaseChart setAnimated(boolean animated) {
        chart.setAnimated(animated);
        return this;
    }

    public final boolean isPaused() {
        return paused;
    }

    protected final void updateStyles() {
        StringBuilder bldr = new StringBuilder();
        appendStyles(bldr, data);
        // Every stylesheet on the chart is removed before the new text is injected, so sheets from
        // earlier calls don't pile up.
        chart.getStylesheets().clear();
        StyleSheets.injectStylesheet(chart, bldr.toString());
    }

    protected void appendStyles(StringBuilder cachedStyle, List<SeriesFactory> series) {
        // Without setPadding, the title gets only a bottom padding of 20 scaled by
        // SwtUtils.scaleY.
        Insets padding = (Insets) this.padding.orElse(new Insets(0, 0, SwtUtils.scaleY(20), 0));

        if (!paused) {
            cachedStyle.append(".chart-plot-background { -fx-background-color: " + SwtUtils.toHexString(whiteRgb) + "; }\n");
        } else {
            // Picks the @2x image on high-DPI screens and turns the classpath resource into a URL
            // string usable in CSS.
            String url = ImageCache.class.getClassLoader()
                    .getResource("t3/utils/other/pause"
                            + ((ImageCache.isHighDpi()) ? "@2x" : "")
                            + ".png")
                    .toExternalForm();

            cachedStyle.append(".chart-plot-background { -fx-background-image: url('" + url + "'); ");
            cachedStyle.append("-fx-background-position: 1em 1em;");
            cachedStyle.append("-fx-background-size: 4em 4em;");
            cachedStyle.append("-fx-background-repeat: no-repeat; }");
        }

        // Insets map to CSS order top, right, bottom, left; setPadding(new Insets(5, 10, 5, 10))
        // yields "-fx-label-padding: 5.0 10.0 5.0 10.0;".
        String s = ".chart-title { -fx-label-padding: " + padding.getTop() + " " + padding.getRight() + " " + padding.getBottom() + " " + padding.getLeft() + ";}\n";

        cachedStyle.append(s);
    }

    private Button createMenuButton() {
        Button b = new Button("\u2261");
        b.setStyle("-fx-background-color: -fx-shadow-highlight-color, " +
                           "linear-gradient(to bottom, derive(-fx-background, -10%), derive(-fx-background, -5%)), " +
                           "linear-gradient(from 0px 0px to 0px 4px, derive(-fx-background, -4%), derive(-fx-background, 10%)); " +
                           "-fx-background-insets: 0 0 -1 0, 0,1; " +
                           "-fx-background-radius: 4,4,3; " +
                           "-fx-padding: 6px 8px; ");

        // The Optional is read at click time, so clicks do nothing until a handler is set.
        b.addEventHandler(MouseEvent.MOUSE_CLICKED, (e) -> menuClickHandler.ifPresent(h -> {
            ((Consumer) h).accept(e);
        }));
        return b;
    }

    Node createHeader() {
        HBox hb = new HBox();
        hb.setAlignment(Pos.CENTER);
        // This fixed 20-pixel top gap is separate from the title padding set through CSS.
        hb.setPadding(new Insets(20, 0, 0, 0));

        Label lb = new Label(title);
        // The "chart-title" class is what the padding rule from appendStyles targets.
        lb.getStyleClass().add("chart-title");
        lb.setPadding(new Insets(0, 10, 0, 20));
        hb.getChildren().add(lb);

        Button mb = createMenuButton();
        hb.getChildren().add(mb);
        return hb;
    }

    /**
     * Replaces the header, e.g. after the title has changed.
     */
    void rebuildHeader() {
        // Assumes the header is child 0, as added in the constructor.
        root.getChildren().remove(0);
        root.getChildren().add(0, createHeader());
    }

}
