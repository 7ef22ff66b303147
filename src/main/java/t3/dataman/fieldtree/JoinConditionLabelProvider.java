/*
 * Supplies the display text, tooltip and colours for the join-condition column of the relationship
 * tree, reading each one from the RelationshipTreeNode behind the row.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

class JoinConditionLabelProvider extends ColumnLabelProvider {

	/** Instance data.
	 */
	final RelationshipTreePanel owner;

	/** Constructor.
	 */
	JoinConditionLabelProvider(RelationshipTreePanel rtp) {
		super();
		owner = rtp;
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getText(Object element) {
		return ((RelationshipTreeNode)element).getDisplayText();
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getToolTipText(Object element) {
		return ((RelationshipTreeNode)element).getTooltipText();
	}

	@Override
	public Color getForeground(Object element) {
		Color ret = ((RelationshipTreeNode)element).getForeground();
		// When the node has no foreground colour of its own, its getBackground value is used as
		// the text colour, so null is returned only if both are null.
		if (ret == null) ret = ((RelationshipTreeNode)element).getBackground();
		return ret;
	}

	@Override
	public Color getBackground(Object element) {
		return ((RelationshipTreeNode)element).getHighlightColor();
	}
}
