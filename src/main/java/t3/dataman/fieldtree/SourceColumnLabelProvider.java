package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/** Source column column: the SQL column a value is read from.
 */
class SourceColumnLabelProvider extends ColumnLabelProvider {

	final FieldTreePane owner;

	SourceColumnLabelProvider(FieldTreePane owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		// Every element of the field tree is a TreeNode. Placeholder rows pass a null value to
		// columnFor.
		return FieldTreePane.columnFor(((TreeNode) element).getValue());
	}
}
