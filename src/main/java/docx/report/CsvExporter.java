/*
 * Writes one CSV row per field in the flattened analysis tree, on a background thread. exportAsync
 * posts a progress message through AsyncTextSetter and runs writeCsv on a named thread. It
 * completes the returned future with the destination file, or fails it with the thrown exception.
 * writeCsv builds the whole text in memory before replacing the destination file.
 */
package docx.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.pmw.tinylog.Logger;

import app.stats.histogram.AnalysisResult;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.utils.NamedThread;
import t3.utils.ui.SwtUtils;

public class CsvExporter extends NodeTree {
  public CsvExporter(AnalysisResult result) {
    super(result);
  }

  public CompletableFuture exportAsync(File dest, ProgressReporter reporter) {
    final CompletableFuture future = new CompletableFuture();

    new AsyncTextSetter(this, future, reporter).setText("Generating document body...");

    new NamedThread(() -> {
      try {
        writeCsv(dest);

        SwtUtils.completeFuture(future, dest);
      } catch (Exception e) {
        Logger.error(e, "Unexpected exception while generating documentation.");
        SwtUtils.failFuture(future, e);
      }
    }, "Documentation writer").start();
    return future;
  }

  private void writeCsv(File dest) {
    StringBuilder out = new StringBuilder();

    String nl = System.lineSeparator();

    out.append("name,global_probability,total_count,kind,field_type,comments" + nl);

    // Only FieldNode entries become rows; entries holding per-type summaries are skipped.
    for (TreeNode node : (List<TreeNode>) nodes) {
      if (!(node.value instanceof FieldNode)) {
        continue;
      }

      FieldNode field = (FieldNode) node.value;

      // Every cell goes through escapeCsv, which quotes values containing commas, quotes or line
      // breaks, so names and comments cannot shift columns.
      out.append(
          StringEscapeUtils.escapeCsv(field.getName()));

      out.append(',');

      out.append(StringEscapeUtils.escapeCsv(
          String.valueOf(field.getGlobalProbability())));

      out.append(',');

      out.append(StringEscapeUtils.escapeCsv(
          String.valueOf(field.getCount())));

      out.append(',');

      out.append(
          StringEscapeUtils.escapeCsv(
              field.isArrayElement() ? "array element" : "field"));

      out.append(',');

      out.append(
          StringEscapeUtils.escapeCsv(formatTypes(field)));

      out.append(',');


      out.append(
          StringEscapeUtils.escapeCsv(field.getComment()));

      out.append(nl);
    }


    // The old file is removed only after the text is fully built. A failed write deletes the
    // partial file and rethrows, and exportAsync turns that into a failed future.
    FileUtils.deleteQuietly(dest);

    try (OutputStream outputStream = new FileOutputStream(dest)) {
      IOUtils.write(out.toString(), outputStream, StandardCharsets.UTF_8);
      outputStream.flush();
    } catch (Exception e) {
      FileUtils.deleteQuietly(dest);
      throw new RuntimeException(e);
    }
  }

  // A single type is written bare; none or several are wrapped in brackets.
  private String formatTypes(FieldNode field) {
    StringBuilder builder = new StringBuilder();

    boolean first = true;
    for (FieldSummary summary : (Collection<FieldSummary>) field.getTypes()) {
      if (!first) {
        builder.append(',');
      }

      builder.append(summary.getType().toString());

      first = false;
    }


    // For example, types A and B give [A,B], which escapeCsv then quotes because it holds a comma;
    // a single type A stays A, and no types give [].
    if (field.getTypes().size() == 1) {
      return builder.toString();
    }

    return '[' + builder.toString() + ']';

  }

}
