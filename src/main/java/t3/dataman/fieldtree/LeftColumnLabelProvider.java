/*
 * Shows a condition's parent-side column name in the left column of the conditions table. While
 * that column is unset, it shows a prompt to click and select one.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.docexport.ColumnPair;

/** Column provider for the left column name
 */
class LeftColumnLabelProvider extends ColumnLabelProvider {

	/** Instance data.
	 */
	final RelationshipEditor owner;

	/** Constructor.
	 */
	LeftColumnLabelProvider(RelationshipEditor editor) {
		super();
		owner = editor;
	}

	/** {@inheritDoc}
	 */
	@Override
	public String getText(Object element) {
		String text = ((ColumnPair) element).getParentTableColumn();
		return text != null ? text : "(click here to select column)";
	}
}
