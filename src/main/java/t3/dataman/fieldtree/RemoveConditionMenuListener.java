package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Forward the button selection to the editor.
 */
class RemoveConditionMenuListener extends SelectionAdapter {

	/** Instance data.
	 */
	final RelationshipEditor owner;

	/** Constructor.
	 */
	RemoveConditionMenuListener(RelationshipEditor editor) {
		super();
		// Holds the editor so a button press can act on it, with no state of its own kept between
		// presses.
		owner = editor;
	}

	/** {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent ev) {
		// Which conditions count as selected is decided by the editor, not by this listener.
		owner.removeSelectedConditions();
	}

}
