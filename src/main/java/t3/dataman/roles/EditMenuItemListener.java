/*
 * Handles the context menu's "Edit..." item by calling the panel's editUser, which rechecks
 * permission and needs exactly one selected user.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditMenuItemListener extends SelectionAdapter
{
	final ContextMenuListener menuListener;
	
	EditMenuItemListener(ContextMenuListener menuListener)
	{
		super();
		this.menuListener = menuListener;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		menuListener.panel.editUser();
	}
}
