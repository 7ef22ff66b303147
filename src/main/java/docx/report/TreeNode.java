/*
 * One flattened tree entry: the analysed item, its index path, and chart jobs queued for it.
 */
package docx.report;

import java.util.ArrayList;
import java.util.List;

import app.stats.histogram.DocItem;

public class TreeNode {
  public DocItem value;
  public final List jobs = new ArrayList<>();
  public final List path = new ArrayList<>();

  public TreeNode(DocItem node, List path) {
    this.value = node;
    // The path is copied, so callers may reuse and change their list afterwards.
    this.path.addAll(path);
  }
}
