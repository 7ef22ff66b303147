/*
 * Reacts to key presses on the field tree. On Delete it asks the owning pane for its current menu
 * actions and runs the removal action, if there is one.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** The Delete key removes the selected fields, as the context menu entry does.
 */
class DeleteKeyListener extends KeyAdapter {

	final FieldTreePane owner;

	DeleteKeyListener(FieldTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.DEL) {
			java.util.Map<ActionType, Runnable> actions = owner.buildMenuActions();
			// The single-field removal is used when offered, otherwise the multi-field one; when
			// neither is present, Delete does nothing.
			Runnable remove = actions.containsKey(ActionType.REMOVE_ONE_FIELD)
					? actions.get(ActionType.REMOVE_ONE_FIELD) : actions.get(ActionType.REMOVE_MULTIPLE_FIELDS);
			if (remove != null) {
				remove.run();
			}
		}
	}
}
