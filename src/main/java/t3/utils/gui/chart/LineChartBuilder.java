/*
 * A line chart over two number axes, whose data loading and build flow come from PointChartBase;
 * this class supplies the per-point handlers, axis lookups and series colors. For each point,
 * updateData adds an optional click handler and a hover tooltip placed 20 scaled pixels above the
 * symbol. The tooltip formats X through toString and Y through the base's axis converter. The
 * styles extend the base stylesheet with one palette color per series, for both line and symbol.
 */
package t3.utils.gui.chart;

import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.input.MouseEvent;

import t3.utils.ui.SwtUtils;

public final class LineChartBuilder extends PointChartBase {

    public LineChartBuilder() {
        super(new LineChart(new NumberAxis(), new NumberAxis()));
    }

    @Override
    protected void updateData(ChartPoint p, XYChart.Data d) {
        final Node node = d.getNode();
        // The node is dereferenced here, so it must exist when the base calls this.
        if (pointClickHandler.isPresent()) {
            node.setCursor(Cursor.HAND);
            node.addEventHandler(MouseEvent.MOUSE_CLICKED, __ -> pointClickHandler.get().accept(p));
        }
        node.setOnMouseEntered(__ -> {
            Bounds bounds = node.getLayoutBounds();
            Point2D n = node.localToScreen(new Point2D(bounds.getMinX()+bounds.getWidth()/2, bounds.getMinY()-SwtUtils.scaleY(20)));
            String min = tooltipFormatter.create(p, d.getXValue().toString(), axisConverter.toString((Number)d.getYValue()));
            TooltipHelper.getInstance().show(node, min, n.getX(), n.getY());
        });
    }

    @Override
    protected NumberAxis getNumberAxis() {
        // The cast holds because the constructor built the Y axis as a NumberAxis.
        return (NumberAxis) getChart().getYAxis();
    }

    @Override
    protected Axis categoryAxis() {
        return getChart().getXAxis();
    }

    @Override
    protected void appendStyles(StringBuilder styles, final List<SeriesFactory> series) {
        super.appendStyles(styles, series);
        for (int seriesIndex = 0, colorIndex = 0; seriesIndex < series.size(); seriesIndex++) {
            String color = ChartBuilder.colorPalette.get(colorIndex++ % ChartBuilder.colorPalette.size());
            // Lines use the fill alpha and symbols the legend alpha; the symbol's second
            // background layer is white.
            styles.append(".default-color"+seriesIndex+".chart-series-line { -fx-stroke: "+color+ChartBuilder.fillAlphaHex+"; }");
            styles.append(".default-color"+seriesIndex+".chart-line-symbol { -fx-background-color: "+color+ChartBuilder.legendAlphaHex+", white; }");
        }
    }

    @Override
    protected Axis valueAxis() {
        return getNumberAxis();
    }
}
