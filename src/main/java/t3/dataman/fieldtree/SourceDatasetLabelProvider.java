package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/** Source dataset column, with the joined datasets of a relation as tooltip.
 */
class SourceDatasetLabelProvider extends ColumnLabelProvider {

	final FieldTreePane owner;

	SourceDatasetLabelProvider(FieldTreePane owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		// Placeholder rows pass a null value to labelFor.
		return FieldTreePane.labelFor(((TreeNode) element).getValue());
	}

	@Override
	public String getToolTipText(Object element) {
		// The tooltip comes from detailFor for every row, including placeholders, which pass null.
		return FieldTreePane.detailFor(((TreeNode) element).getValue());
	}
}
