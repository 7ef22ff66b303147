/*
 * Handles the context menu's "Revoke Role" item by calling the panel's revokeRoles directly,
 * without the application window update that the button listener runs first.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevokeMenuItemListener extends SelectionAdapter
{
	final ContextMenuListener menuListener;
	
	RevokeMenuItemListener(ContextMenuListener menuListener)
	{
		super();
		this.menuListener = menuListener;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		menuListener.panel.revokeRoles();
	}
}
