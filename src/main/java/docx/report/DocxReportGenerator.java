package docx.report;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javafx.scene.Scene;
import javafx.scene.layout.Region;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import com.mongodb.BasicDBObject;

import app.distribution.DistributionChart;
import app.stats.histogram.AnalysisResult;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.utils.NamedThread;
import app.utils.TextUtils;
import t3.utils.gui.chart.SnapshotPool;
import t3.utils.ui.SwtUtils;

/**
 * Writes the analysed schema as a Word document: a cover page with the query, a table of contents
 * and one heading per field, nested by the field's depth, with a sentence per field type.
 */
public class DocxReportGenerator extends ReportGenerator {
  /**
   * One renderer serves every chart of the report.
   */
  private final DistributionChart renderer = new DistributionChart(CHART_WIDTH, CHART_HEIGHT);
  private SnapshotPool pool;

  public DocxReportGenerator(AnalysisResult result) {
    super(result);
  }

  /**
   * Returns at once; the future is completed or failed through SwtUtils with the destination file
   * or the exception.
   */
  public CompletableFuture generateAsync(File dest, ProgressReporter reporter) {
    final CompletableFuture future = new CompletableFuture();
    // Generation runs off the calling thread because render blocks until the UI thread delivers
    // each image.
    new NamedThread(() -> {
      try {
        generate(new DocxReport(), reporter).writeFile(dest, reporter);
        SwtUtils.completeFuture(future, dest);
      } catch (Exception e) {
        Logger.error(e, "Unexpected exception while generating documentation.");
        SwtUtils.failFuture(future, e);
      } finally {
        // Runs on success and failure alike; disposal happens on the UI thread, the only thread
        // that creates or clears the pool.
        Display.getDefault().asyncExec(() -> { if (pool != null) { pool.getShell().dispose(); pool = null; } });
      }
    }, "Documentation writer").start();
    return future;
  }

  /**
   * Must not be called on the UI thread: render queues work there and then waits, which would
   * never finish.
   */
  DocBuilder generate(DocBuilder builder, ProgressReporter reporter) {
    reporter.setText("Generating document body...");
    builder.addCoverPage(analysis.getName(), analysis.getDocumentCount() + " documents of " + analysis.getDatabase() + "."
        + analysis.getName() + " were analysed.", analysis.getDatabase(), analysis.getConnectionName());
    // Null query or sort is replaced by an empty object, so the query section is always written.
    builder.addQuery(analysis.getQuery() != null ? analysis.getQuery() : new BasicDBObject(),
        analysis.getSort() != null ? analysis.getSort() : new BasicDBObject(), analysis.getDocumentCount());
    builder.endSection();

    for (TreeNode node : (List<TreeNode>) nodes) {
      if (node.value instanceof FieldNode) {
        FieldNode field = (FieldNode) node.value;
        // The root field gets no heading or sentence; only its descendants do.
        if (field.isRoot())
          continue;
        // Top-level fields have a path of length one; deeper ones than nine share the last level.
        builder.addHeading(HeadingLevel.values()[Math.min(node.path.size(), 9) - 1], field.getPath());
        builder.addElement(builder.textBuilder().appendText("The field").appendCode(field.getName())
            .appendText("occurs").appendValue("" + field.getCount()).appendText("times in")
            .appendValue("" + field.getDocumentCount()).appendText("documents, with a probability of")
            .appendValue(TextUtils.formatPercent(field.getGlobalProbability())).appendText(".").build());
        if (field.getComment() != null && !field.getComment().isEmpty())
          builder.addParagraph(field.getComment());
      } else if (node.value.getParent() instanceof FieldNode && !((FieldNode) node.value.getParent()).isRoot()
          && ((FieldNode) node.value.getParent()).getTypes().contains(node.value)) {
        // Reached only for a value whose parent is a non-root field that lists it among its types.
        FieldSummary summary = (FieldSummary) node.value;
        builder.addElement(builder.textBuilder().appendText("As").appendValue(summary.getTypeName())
            .appendText("it occurs").appendValue("" + summary.getCount()).appendText("times, with a probability of")
            .appendValue(TextUtils.formatPercent(summary.getProbability())).appendText(".").build());
        summary.acceptVisitor(new ChartNodeBinder(this, renderer, builder, node));
        // Charts are rendered one at a time, each waiting for its image before the next starts.
        for (DeferredChart job : (List<DeferredChart>) node.jobs) {
          byte[] image = render(job);
          // A null image means the job supplied no chart, so its render function is skipped.
          if (image != null)
            ((Runnable) job.renderFunction.apply(image)).run();
        }
      }
    }
    return builder;
  }

  /**
   * Waits for the job's chart as PNG bytes, or null when it has none. The pool and the chart's
   * scene live on the UI thread, which JavaFX shares.
   */
  private byte[] render(DeferredChart job) {
    CompletableFuture<byte[]> image = new CompletableFuture<>();
    Display.getDefault().asyncExec(() -> {
      try {
        // Created on the first chart and reused for the rest of the report until generateAsync
        // disposes it.
        if (pool == null)
          pool = new SnapshotPool(new Shell(Display.getDefault()));
        pool.submit(() -> ((Optional<Region>) job.dataSupplier.get()).map(chart -> new Scene(chart, CHART_WIDTH, CHART_HEIGHT)), null)
            .whenComplete((bytes, e) -> { if (e != null) image.completeExceptionally((Throwable) e); else image.complete((byte[]) bytes); });
      } catch (RuntimeException e) {
        image.completeExceptionally(e);
      }
    });
    // A failed render throws CompletionException here, which generateAsync catches and passes to
    // its own future.
    return image.join();
  }
}
