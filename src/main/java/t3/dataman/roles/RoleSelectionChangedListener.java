/*
 * Keeps the panel's buttons in step with the selection by calling updateButtons whenever the
 * viewer's selection changes.
 */
package t3.dataman.roles;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class RoleSelectionChangedListener implements ISelectionChangedListener {

	final RolesPanel panel;

	RoleSelectionChangedListener(RolesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent e) {
		panel.updateButtons();
	}

}
