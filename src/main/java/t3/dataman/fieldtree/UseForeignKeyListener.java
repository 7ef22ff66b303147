/*
 * Handles the foreign-key mode button. It copies the button state into the model and, when the
 * mode turns on, reloads the tables and conditions from the chosen key. It then refreshes the
 * controls and notifies the change listener.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import db.veltavio.ForeignKey;

/** Switch between foreign key mode and manual join conditions.
 */
class UseForeignKeyListener extends SelectionAdapter {

	/** Instance data.
	 */
	final RelationshipEditor owner;
	final JoinSpec config;

	/** Constructor.
	 */
	UseForeignKeyListener(RelationshipEditor editor, JoinSpec config) {
		super();
		owner = editor;
		this.config = config;
	}

	/** {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent ev) {
		owner.model.useForeignKey = owner.foreignKeyModeButton.getSelection();
		// Turning the mode off keeps the current conditions for manual editing; turning it on with
		// no combo or no chosen key also leaves them as they are.
		if (owner.model.useForeignKey && owner.foreignKeyCombo != null && owner.foreignKeyCombo.getSelectedValue() != null) {
			owner.model.loadForeignKey(config, (ForeignKey) owner.foreignKeyCombo.getSelectedValue());
		}
		owner.updateControls(owner.model);
		owner.changeListener.accept(owner.model);
	}

}
