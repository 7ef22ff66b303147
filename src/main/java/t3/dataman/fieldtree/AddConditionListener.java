/*
 * Appends a blank condition to the owning editor's join model when the control is selected. It
 * then refreshes the editor's controls and passes the updated model to the editor's change
 * listener.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docexport.ColumnPair;

/** Add additional join condition
 */
class AddConditionListener extends SelectionAdapter {

	/** Instance data.
	 */
	final RelationshipEditor owner;

	/** Constructor.
	 */
	AddConditionListener(RelationshipEditor editor) {
		super();
		owner = editor;
	}

	/** {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent ev) {
		ColumnPair condition = new ColumnPair(null, null);
		// The new pair has no columns set, so getCompleteConditions ignores it until the user
		// picks a column on either side.
		owner.model.conditions.add(condition);
		owner.updateControls(owner.model);
		owner.changeListener.accept(owner.model);
	}

}
