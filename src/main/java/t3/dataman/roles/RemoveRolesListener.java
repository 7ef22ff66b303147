/*
 * On selection, has the panel activate the application window, then remove whichever roles are
 * currently selected.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveRolesListener extends SelectionAdapter {

	final RolesPanel panel;

	RemoveRolesListener(RolesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.activateAppWindow();
		panel.removeSelectedRoles();
	}
}
