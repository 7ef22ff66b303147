/*
 * Handles the Refresh button: it updates the application window state for this shell, then reloads
 * every user from the database through the panel.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshButtonListener extends SelectionAdapter
{
	final UserManagerPanel panel;
	
	RefreshButtonListener(UserManagerPanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		panel.updateAppWindow();
		panel.refresh();
	}
}
