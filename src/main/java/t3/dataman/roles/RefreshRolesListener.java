/*
 * On selection, has the panel activate the application window and then refresh its list of roles.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshRolesListener extends SelectionAdapter {

	final RolesPanel panel;

	RefreshRolesListener(RolesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.activateAppWindow();
		panel.refresh();
	}
}
