/*
 * Turns one field's statistic into a chart and hands it on. The field's summary accepts this
 * visitor, the matching visit method asks the owner's DistributionChart for a view, and only when
 * a view comes back is it wrapped with a title and passed to the consumer. The consumer and field
 * are fixed for each visitor, so ResultTabs builds a new one for every field it renders.
 */
package sellafen;

import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.layout.Region;

import app.stats.histogram.FieldSummary;
import app.stats.collect.BinarySubtypeStatistic;
import app.stats.collect.BooleanStatistic;
import app.stats.collect.DateStatistic;
import app.stats.collect.StatisticVisitor;
import app.stats.collect.TopValues;
import app.stats.collect.ValueHistogram;

class ChartBuilderVisitor implements StatisticVisitor {
    /**
     * Receives each finished region; in ResultTabs it adds the region below a separator in the
     * charts pane.
     */
    final Consumer consumer;
    /**
     * Its value count decides whether the imprecision icon appears, and it also feeds the numeric
     * statistics grid.
     */
    final FieldSummary field;
    final ResultTabs owner;

    ChartBuilderVisitor(ResultTabs owner, Consumer consumer, FieldSummary field) {
        this.owner = owner;
        this.consumer = consumer;
        this.field = field;
    }

    @Override
    public void visit(TopValues histogram) {
        owner.renderer.buildHistogramChart(histogram).ifPresent((Consumer<Region>) chartView ->
                consumer.accept(ResultTabs.wrapChart(histogram.getTitle(), field, chartView)));
    }

    @Override
    public void visit(ValueHistogram histogram) {
        owner.renderer.buildKeyedChart(histogram).ifPresent((Consumer<Region>) chartView -> {
            // Numeric histograms get a second part: the chart stacked above a grid of numeric
            // statistics set 20 px below it.
            consumer.accept(ResultTabs.column(
                    ResultTabs.wrapChart(histogram.getTitle(), field, chartView),
                    ResultTabs.padded(new Insets(20, 0, 0, 0),
                            ((GridReportWriter) new GridReportWriter().addNumericStats(field, histogram)).build())));
        });
    }

    @Override
    public void visit(BinarySubtypeStatistic histogram) {
        owner.renderer.buildCountChart(histogram)
            .ifPresent((Consumer<Region>) chartView -> consumer.accept(ResultTabs.wrapChart(histogram.getTitle(), field, chartView)));
    }

    @Override
    public void visit(BooleanStatistic histogram) {
        // Boolean charts use a fixed title instead of the statistic's own.
        owner.renderer.buildBooleanChart(histogram).ifPresent((Consumer<Region>) chartView
            -> consumer.accept(ResultTabs.wrapChart("Value distribution", field, chartView)));
    }

    @Override
    public void visit(DateStatistic holder) {
        owner.renderer.buildDistributionView(holder)
                .ifPresent((Consumer<Region>) chartView -> consumer.accept(ResultTabs.wrapChart(holder.getTitle(), field, chartView)));
    }

}
