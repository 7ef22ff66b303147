/*
 * Turns each statistic, through the visitor pattern, into a DeferredChart queued on one TreeNode,
 * without rendering anything yet. Each job's dataSupplier asks the DistributionChart for image
 * bytes. Its renderFunction takes those bytes and returns a Runnable that adds the chart to the
 * document through the DocBuilder, mostly via ReportGenerator.chartRunnable. Every render function
 * casts the supplier's result, so it must be a byte array.
 */
package docx.report;

import app.distribution.DistributionChart;
import app.stats.collect.BinarySubtypeStatistic;
import app.stats.collect.BooleanStatistic;
import app.stats.collect.DateStatistic;
import app.stats.collect.StatisticVisitor;
import app.stats.collect.TopValues;
import app.stats.collect.ValueHistogram;

class ChartNodeBinder implements StatisticVisitor {
  final DistributionChart renderer;

  final DocBuilder builder;

  final TreeNode node;
  final ReportGenerator presenter;

  ChartNodeBinder(ReportGenerator presenter, DistributionChart renderer, DocBuilder builder, TreeNode node) {
    this.presenter = presenter;
    this.renderer = renderer;
    this.builder = builder;
    this.node = node;
  }

  @Override
  public void visit(TopValues values) {
    DeferredChart job = new DeferredChart();

    job.dataSupplier = () -> renderer.buildHistogramChart(values);
    // The chart is titled with the statistic's own title; the boolean case below uses the fixed
    // title "Value Distribution" instead.
    job.renderFunction = (image) -> presenter.chartRunnable(builder, values.getTitle(), (byte[]) image);

    // Visiting only queues the job; the renderer runs only when something invokes dataSupplier.
    node.jobs.add(job);
  }

  @Override
  public void visit(ValueHistogram histogram) {
    DeferredChart job = new DeferredChart();

    job.dataSupplier = () -> renderer.buildKeyedChart(histogram);
    // Unlike the other cases, this stores the image as soon as the function is applied, and only
    // the returned Runnable adds it. A summary sentence follows, for example "The x within the
    // sampled data-set is always between 3 and 9, with an average of 5.5. There are 2 entries with
    // a zero x."
    job.renderFunction = (image) -> {
      String imageId = builder.storeImage("chart", (byte[]) image);

      return (Runnable) () -> {
        builder.addImage(histogram.getTitle(), imageId);

        builder.addElement(
            builder.textBuilder()
                .appendText("The ").appendCode(histogram.getValueLabel()).appendText(" within the sampled data-set is"
                + " always between ")
                .appendValue("" + histogram.getMinValue()).appendText(" and ")
                .appendValue("" + histogram.getMaxValue()).appendText(", with an average of ")
                .appendValue("" + histogram.getAverage()).appendText(". There are ")
                .appendValue("" + histogram.getZeroCount()).appendText(" entries with a zero ")
                .appendCode("" + histogram.getValueLabel()).appendText(".")
                .build());
      };
    };

    node.jobs.add(job);
  }

  @Override
  public void visit(BinarySubtypeStatistic statistic) {
    DeferredChart job = new DeferredChart();

    job.dataSupplier = () -> renderer.buildCountChart(statistic);
    job.renderFunction = (image) -> presenter.chartRunnable(builder, statistic.getTitle(), (byte[]) image);

    node.jobs.add(job);
  }

  @Override
  public void visit(BooleanStatistic statistic) {
    DeferredChart job = new DeferredChart();

    job.dataSupplier = () -> renderer.buildBooleanChart(statistic);
    job.renderFunction = (image) -> presenter.chartRunnable(builder, "Value Distribution", (byte[]) image);

    node.jobs.add(job);
  }

  @Override
  public void visit(DateStatistic statistic) {
    DeferredChart job = new DeferredChart();

    job.dataSupplier = () -> renderer.buildDistributionView(statistic);
    job.renderFunction = (image) -> presenter.chartRunnable(builder, statistic.getTitle(), (byte[]) image);

    node.jobs.add(job);
  }
}
