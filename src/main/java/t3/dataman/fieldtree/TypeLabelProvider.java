package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/** Source column column: the SQL column a value is read from.
 */
class TypeLabelProvider extends ColumnLabelProvider {

	final FieldTreePane owner;

	TypeLabelProvider(FieldTreePane owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		return FieldTreePane.columnFor(((TreeNode) element).getValue());
	}
}
