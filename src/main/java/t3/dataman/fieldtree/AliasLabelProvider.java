/*
 * Supplies the text, tooltip and colours for one tree column by casting each element to
 * RelationshipTreeNode and reading the matching node accessor.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

class AliasLabelProvider extends ColumnLabelProvider {

	/** Instance data.
	 */
	final RelationshipTreePanel owner;

	/** Constructor.
	 */
	AliasLabelProvider(RelationshipTreePanel rtp) {
		super();
		owner = rtp;
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getText(Object element) {
		return ((RelationshipTreeNode)element).getLabel();
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getToolTipText(Object element) {
		return ((RelationshipTreeNode)element).getTooltipText();
	}

	/**
	 * The text colour comes from the node's getBackground accessor, and the cell fill comes from
	 * getHighlightColor.
	 */
	@Override
	public Color getForeground(Object element) {
		return ((RelationshipTreeNode) element).getBackground();
	}

	@Override
	public Color getBackground(Object element) {
		return ((RelationshipTreeNode) element).getHighlightColor();
	}
}
