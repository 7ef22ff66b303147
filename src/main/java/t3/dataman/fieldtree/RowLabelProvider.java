/*
 * Supplies viewer column labels by casting each element to RelationshipTreeNode and returning that
 * node's icon, description, tooltip, foreground, and highlight color as background. Each row's
 * appearance is therefore decided by the node itself.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Elements must be RelationshipTreeNode instances; any other element type makes these casts throw
 * ClassCastException.
 */
class RowLabelProvider extends ColumnLabelProvider {
  final RelationshipTreePanel owner;

  RowLabelProvider (RelationshipTreePanel owner) {
    this.owner = owner;
  }

  @Override public Image getImage (Object element) {
    return ((RelationshipTreeNode) element).getIcon ();
  }

  @Override public String getText (Object element) {
    return ((RelationshipTreeNode) element).getDescription ();
  }

  @Override public String getToolTipText (Object element) {
    return ((RelationshipTreeNode) element).getTooltipText ();
  }

  @Override public Color getForeground (Object element) {
    return ((RelationshipTreeNode) element).getForeground ();
  }

  @Override public Color getBackground (Object element) {
    return ((RelationshipTreeNode) element).getHighlightColor ();
  }
}
