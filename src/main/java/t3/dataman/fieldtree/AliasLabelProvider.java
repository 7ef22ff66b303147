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
		return ((TreeNode2)element).getDisplayText();
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getToolTipText(Object element) {
		return ((TreeNode2)element).getTooltipText();
	}

	@Override
	public Color getForeground(Object element) {
		Color ret = ((TreeNode2)element).getForeground();
		// Falls back to the background value when the node has no foreground.
		if (ret == null) ret = ((TreeNode2)element).getBackground();
		return ret;
	}

	@Override
	public Color getBackground(Object element) {
		return ((TreeNode2)element).getHighlightColor();
	}
}
