/*
 * Handles the context menu's "Grant Roles..." item by calling the panel's grantRoles, which opens
 * the role picker before it reads the selected users.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GrantMenuItemListener extends SelectionAdapter
{
	final ContextMenuListener menuListener;
	
	GrantMenuItemListener(ContextMenuListener menuListener)
	{
		super();
		this.menuListener = menuListener;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		menuListener.panel.grantRoles();
	}
}
