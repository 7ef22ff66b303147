package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateUserListener extends SelectionAdapter {

	final RolesPanel panel;

	UpdateUserListener(RolesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The app window is activated first, then the selected role is edited.
		panel.activateAppWindow();
		panel.editSelectedRole();
	}
}
