/*
 * Handles the context menu's "Drop" item by calling the panel's dropUsers, which reads the tree
 * selection itself and asks for confirmation.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropMenuItemListener extends SelectionAdapter
{
	final ContextMenuListener menuListener;
	
	DropMenuItemListener(ContextMenuListener menuListener)
	{
		super();
		this.menuListener = menuListener;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		menuListener.panel.dropUsers();
	}
}
