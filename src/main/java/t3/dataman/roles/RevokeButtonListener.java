/*
 * Handles the Revoke button: it updates the application window state, then calls the panel's
 * revokeRoles, which asks for confirmation and revokes the selected role entries.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevokeButtonListener extends SelectionAdapter
{
	final UserManagerPanel panel;
	
	RevokeButtonListener(UserManagerPanel panel)
	{
		super();
		this.panel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		panel.updateAppWindow();
		panel.revokeRoles();
	}
}
