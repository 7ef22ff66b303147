/*
 * Labels the operator column of the conditions table with a fixed equals sign for every row.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/** Operator column always displays =
 */
class OperatorLabelProvider extends ColumnLabelProvider {

	/** Instance data.
	 */
	final RelationshipEditor owner;

	/** Constructor.
	 */
	OperatorLabelProvider(RelationshipEditor editor) {
		super();
		owner = editor;
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getText(Object element) {
		return "=";
	}
}
