/*
 * Flattens an AnalysisResult into a depth-first list of TreeNode entries that subclasses such as
 * CsvExporter iterate over. The constructor adds the root entry with an empty path, then walks
 * each top-level field. addNode recurses through field types and through object, numeric and array
 * summaries, giving each entry an index path that locates it in the tree.
 */
package docx.report;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.stats.histogram.AnalysisResult;
import app.stats.histogram.ArrayNode;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.stats.histogram.NumericSummary;
import app.stats.histogram.ObjectSummary;

public abstract class NodeTree {
  protected static final int CHART_WIDTH = 800;
  protected static final int CHART_HEIGHT = 500;
  protected final AnalysisResult analysis;
  protected List nodes = new ArrayList<>();

  protected NodeTree(AnalysisResult result) {
    analysis = result;

    // The root entry comes first with an empty path, so nodes is never empty after construction.
    nodes.add(new TreeNode(result.root, new ArrayList<>()));

    AtomicInteger seed = new AtomicInteger();

    if (!isEmpty()) {
      // Top-level fields get single-element paths [1], [2], and so on.
      result.root.getFields().forEach((node) -> addNode(node, Lists.newArrayList(seed.incrementAndGet()), nodes));
    }
  }

  protected boolean isEmpty() {
    // During construction nodes holds only the root entry, so this is true exactly when the result
    // has no root, and the field walk is then skipped.
    return analysis.root == null && nodes.size() <= 1;
  }

  // Flattens the tree depth-first; each entry records its 1-based index path.
  private static void addNode(DocItem node, List path, List output) {
    AtomicInteger seed = new AtomicInteger();
    // Each child extends the parent's path with one slot, overwritten with 1, 2, 3 in turn; for
    // example, the second type of field [1] gets [1, 2] and its first child [1, 2, 1].
    List nextPath = Lists.newArrayList(path);

    nextPath.add(0);

    if (node instanceof FieldNode) {
      FieldNode fieldNode = (FieldNode) node;

      // The parent is added before its children, so the list is in pre-order.
      output.add(new TreeNode(fieldNode, path));

      fieldNode.getTypes()
          .forEach((child) -> {
            nextPath.set(nextPath.size() - 1, seed.incrementAndGet());

            // Reusing nextPath across children works because TreeNode copies the path it is given.
            addNode(child, nextPath, output);
          });
    } else {
      FieldSummary val = (FieldSummary) node;

      output.add(new TreeNode(val, path));

      if (val instanceof ObjectSummary) {
        ((Collection<DocItem>) ((ObjectSummary) val).getChildren())
            .forEach((key) -> {
              nextPath.set(nextPath.size() - 1, seed.incrementAndGet());

              addNode(key, nextPath, output);
            });
      }

      // The three summary checks are independent and share seed, so numbering continues across
      // them if a summary matches more than one.
      if (val instanceof NumericSummary) {
        Arrays.asList(((NumericSummary) val).toSummaryArray())
            .forEach((key) -> {
              nextPath.set(nextPath.size() - 1, seed.incrementAndGet());

              addNode(key, nextPath, output);
            });
      }

      if (val instanceof ArrayNode) {
        ((ArrayNode) val).getElements()
            .forEach((key) -> {
              nextPath.set(nextPath.size() - 1, seed.incrementAndGet());

              addNode(key, nextPath, output);
            });
      }

    }
  }
}
