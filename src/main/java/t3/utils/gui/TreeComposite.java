/*
 * Wraps a JFace TreeViewer whose elements are ItemNode wrappers around LazyItem values, supplied
 * by a LazyTreeContentProvider that is given this composite. Listeners and getSelectedItems unwrap
 * selections to the underlying items, and setRoot replaces both the viewer input and the load
 * future.
 */
package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class TreeComposite extends Composite {

  private final TreeViewer treeViewer;

  /**
   * Replaced by setRoot, so a reference held from getLoadFuture may belong to an earlier root.
   */
  CompletableFuture loadFuture = new CompletableFuture<>();

  public TreeComposite(Composite parent, int style, boolean multiSelect) {
    super(parent, style);
    setLayout(LayoutBuilder.newCompactBuilder().create());

    int style1 = SWT.BORDER;
    if (multiSelect) style1 |= SWT.MULTI;
    treeViewer = new TreeViewer(this, style1);
    // Hash lookup lets the viewer find elements by equals and hashCode, which toggleExpansion
    // depends on when it builds a fresh ItemNode.
    treeViewer.setUseHashlookup(true);
    treeViewer.setLabelProvider(new TreeLabelProvider());
    treeViewer.setContentProvider(new LazyTreeContentProvider(this));

    treeViewer.getTree()
        .setLayoutData(GridDataBuilder.newFilledBuilder()
            .setGrab(true, true)
            .create());
  }

  public void addSelectionListener(Consumer consumer) {
    treeViewer.addSelectionChangedListener(event -> {
      consumer.accept(toItems(event.getStructuredSelection()));
    });
  }

  public void addDoubleClickListener(Consumer consumer) {
    treeViewer.addDoubleClickListener(event -> {
      consumer.accept(toItems(((IStructuredSelection) event.getSelection())));
    });
  }

  public List getSelectedItems() {
    return toItems(treeViewer.getStructuredSelection());
  }

  private List toItems(IStructuredSelection selection) {
    var selectedItems = new ArrayList();

    for (Object o : selection.toList()) {
      // Selected elements that are not ItemNode are skipped, so the list can be shorter than the
      // selection.
      if (!(o instanceof ItemNode)) continue;
      selectedItems.add(((ItemNode) o).item);
    }

    return selectedItems;
  }

  public void toggleExpansion(LazyItem item) {
    ItemNode node = new ItemNode(item, null);

    if (treeViewer.getExpandedState(node)) {
      // -1 collapses every level below the node, while expanding opens only one level.
      treeViewer.collapseToLevel(node, -1);
    } else {
      treeViewer.expandToLevel(node, 1);
    }
  }

  public void setRoot(LazyItem item) {
    treeViewer.setInput(new ItemNode(item, null));
    loadFuture = new CompletableFuture<>();
  }

  public TreeViewer getTreeViewer() {
    return treeViewer;
  }

  public CompletableFuture getLoadFuture() {
    return loadFuture;
  }
}
