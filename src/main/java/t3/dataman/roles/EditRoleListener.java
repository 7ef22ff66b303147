/*
 * On selection, has the panel activate the application window first, then edit its selected role.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditRoleListener extends SelectionAdapter {

	final RolesPanel panel;

	EditRoleListener(RolesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.activateAppWindow();
		panel.editSelectedRole();
	}
}
