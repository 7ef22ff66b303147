/*
 * Draws a stacked area chart with numeric x and y axes, binding each plotted point's node to the
 * shared click handler and tooltip formatter from BaseChart. It also adds per-series colour rules
 * to the base CSS, so the chart's styles track how many series the data holds.
 */
package t3.utils.gui.chart;

import java.util.List;
import java.util.function.Consumer;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedAreaChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.input.MouseEvent;

import t3.utils.ui.SwtUtils;

/**
 * A stacked area chart with numeric axes; points show a tooltip on hover and may be clickable.
 */
public final class StackedAreaChartView extends PointChartBase {

    public StackedAreaChartView() {
        super(new StackedAreaChart<>(new NumberAxis(), new NumberAxis()));

    }

    @Override
    protected void updateData(ChartPoint pt, Data datum) {
        // The node exists only once the chart has laid out the point.
        final Node node = datum.getNode();

        // Only clickable points get the hand cursor and the listener, which passes this point to
        // the handler.
        if (pointClickHandler.isPresent()) {
            node.setCursor(Cursor.HAND);
            node.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> ((Consumer) pointClickHandler.get()).accept(pt));
        }

        node.setOnMouseEntered((e) -> {
            Bounds bounds = node.getLayoutBounds();
            // Anchors the tooltip horizontally centred on the node and 20 scaled pixels above its
            // top, in screen coordinates.
            Point2D anchor = node.localToScreen(new Point2D(bounds.getMinX() + bounds.getWidth() / 2.0, bounds.getMinY() - SwtUtils.scaleY(20)));
            String str = tooltipFormatter.create(pt, datum.getXValue().toString(),
                                                 axisConverter.toString(datum.getYValue()));
            TooltipHelper.getInstance().show(node,str,anchor.getX(),anchor.getY());
        });
    }

    @Override
    protected NumberAxis getNumberAxis() {
        return (NumberAxis) (getChart().getYAxis());
    }

    @Override
    protected Axis categoryAxis() {
        return getChart().getXAxis();
    }

    @Override
    protected void appendStyles(StringBuilder cachedStyle, List series) {
        super.appendStyles(cachedStyle, series);

        int colorIdx = 0;

        for (int i = 0; i < series.size(); i++) {
            // Colours cycle through the palette: with 4 colours, series index 4 reuses colour 0.
            String color = ChartBuilder.colorPalette.get((colorIdx++) % ChartBuilder.colorPalette.size());
            // "{}" becomes the series index, so rules target .default-color0, .default-color1 and
            // so on; symbols and lines take the suffix CC, fills take 99.
            cachedStyle.append((".default-color{}.chart-area-symbol { -fx-background-color: " + color + "CC" + "; }").replace("{}", String.valueOf(i)));
            cachedStyle.append((".default-color{}.chart-series-area-line { -fx-stroke: " + color + "CC" + ", white; }").replace("{}", String.valueOf(i)));
            cachedStyle.append((".default-color{}.chart-series-area-fill  { -fx-fill : " + color + "99" + ", white; }").replace("{}", String.valueOf(i)));
        }
    }

    @Override
    protected Axis valueAxis() {
        return getNumberAxis();
    }
}
