/*
 * On selection, has the panel activate the application window, then add a role.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddRoleListener extends SelectionAdapter {

	final RolesPanel panel;

	AddRoleListener(RolesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.activateAppWindow();
		panel.addRole();
	}
}
