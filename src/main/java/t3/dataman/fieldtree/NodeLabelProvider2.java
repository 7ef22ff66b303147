package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

class NodeLabelProvider2 extends ColumnLabelProvider {

	/** Instance data.
	 */
	final RelationshipTreePanel owner;

	/** Constructor.
	 */
	NodeLabelProvider2(RelationshipTreePanel rtp) {
		super();
		owner = rtp;
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getText(Object element) {
		return ((TreeNode2)element).getLabel();
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getToolTipText(Object element) {
		return ((TreeNode2)element).getTooltipText();
	}

	@Override
	public Color getForeground(Object element) {
		// The text colour is the node's background value.
		return ((TreeNode2) element).getBackground();
	}

	@Override
	public Color getBackground(Object element) {
		return ((TreeNode2) element).getHighlightColor();
	}
}
