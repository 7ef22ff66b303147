/*
 * Feeds the tree from a Collection of root nodes, asking each node for its children and parent.
 */
package app.utils.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class ImportTreeContentProvider implements ITreeContentProvider {

  @Override
  public Object[] getElements(Object inputElement) {
    return ((Collection)inputElement).toArray();
  }

  @Override
  public Object[] getChildren(Object parentElement) {
    ImportNode parent = (ImportNode) parentElement;
    // Sorting a copy by original name gives a stable alphabetical order that renames don't
    // disturb, and it leaves the node's own list untouched.
    List list = new ArrayList<>(parent.getChildren());
    list.sort(Comparator.comparing(ImportNode::getOriginalName));
    return list.toArray();
  }

  @Override
  public Object getParent(Object element) {
    return ((ImportNode) element).getParent();
  }

  @Override
  public boolean hasChildren(Object element) {
    return ((ImportNode) element).hasChildren();
  }

}
