/*
 * Lets the "Import as" cell edit a node's current name, then tells the owning view's listeners and
 * redraws that row.
 */
package app.utils.export;

import app.utils.TextUtils;
import t3.utils.ui.TextEditingSupport;

public class NameEditingSupport extends TextEditingSupport {

  final ImportTreeView owner;

  public NameEditingSupport(ImportTreeView owner) {
    super(owner.viewer);
    this.owner = owner;
  }

  @Override
  protected void setValue(Object element, Object value) {
    String str = TextUtils.toStringOrEmpty(value).trim();
    ImportNode node = (ImportNode) element;
    // Input is trimmed, so "  sales " becomes "sales", and a blank entry restores the original
    // name.
    if (!str.isEmpty()) {
      node.setName(str);
    } else {
      node.setName(node.getOriginalName());
    }
    owner.listeners.forEach((l)->l.nodeDataChanged(node));
    owner.viewer.update(element, null);
  }

  @Override
  protected Object getValue(Object element) {
    return ((ImportNode) element).getName();
  }

}
