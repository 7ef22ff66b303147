/*
 * Renders the "Import as" column with each node's current, possibly renamed name. Its tooltip is
 * worded for a database when the node has no parent and for a collection otherwise.
 */
package app.utils.export;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.gui.ColorUtils;

public class ImportAsLabelProvider extends ColumnLabelProvider {

  private boolean highlightRenamed = false;
  private final Color renamedColor = ColorUtils.getColorByRgb(200, 200, 200);
  
  @Override
  public String getText(Object element) {
    return ((ImportNode) element).getName();
  }

  @Override
  public Color getForeground(Object element) {
    return highlightRenamed && ((ImportNode)element).isUnchanged() ? renamedColor : super.getForeground(element);
  }
  
  @Override
  public String getToolTipText(Object element) {
    ImportNode node = (ImportNode) element;
    if (node.getParent() == null) {
      return "This database will be imported as '" + node.getName() + "'\n\nClick to rename";
    } else {
      // The collection tooltip also shows the parent's current name, so renaming a database
      // changes its children's tooltips.
      return "This collection will be imported as '" + node.getName() + "' in database '" + node.getParent().getName() + "'\n\nClick to rename";
    }
  }

}
