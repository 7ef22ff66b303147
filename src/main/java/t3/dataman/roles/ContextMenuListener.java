/*
 * Rebuilds the user tree's context menu each time it opens, so that each item is enabled or
 * disabled by the tree selection at that moment. The Edit, Drop, Grant and Revoke flags come from
 * the panel's computePermissions map, while Refresh is left enabled. Each item's selection
 * listener holds this object and reaches the owning panel through its panel field to call the
 * matching panel action.
 */
package t3.dataman.roles;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;

class ContextMenuListener extends MenuAdapter
{
	final Menu menu;
	final UserManagerPanel panel;
	
	ContextMenuListener(UserManagerPanel panel, Menu menu)
	{
		super();
		this.panel = panel;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent e)
	{
		// The old items are disposed first, or the menu would gain five more entries every time it
		// opens.
		MenuItem[] items = menu.getItems();
		for (MenuItem i : items) i.dispose();

		// computePermissions puts all four keys read below on every path, so the Boolean casts and
		// their unboxing never meet a missing entry.
		Map permissions = panel.computePermissions();

		ActionMenuItem editMenu = new ActionMenuItem(menu, SWT.NONE);
		editMenu.setText("Edit...");
		editMenu.setAccelerator(SWT.CR);
		editMenu.setEnabled((Boolean) permissions.get(UserManagerPanel.ALLOW_EDIT));
		editMenu.addSelectionListener(new EditMenuItemListener(this));

		ActionMenuItem dropMenu = new ActionMenuItem(menu, SWT.NONE);
		dropMenu.setText("Drop");
		dropMenu.setAccelerator(SWT.DEL);
		dropMenu.setEnabled((Boolean) permissions.get(UserManagerPanel.ALLOW_DROP));
		dropMenu.addSelectionListener(new DropMenuItemListener(this));

		ActionMenuItem grantMenu = new ActionMenuItem(menu, SWT.NONE);
		grantMenu.setText("Grant Roles...");
		grantMenu.setEnabled((Boolean) permissions.get(UserManagerPanel.ALLOW_GRANT));
		grantMenu.addSelectionListener(new GrantMenuItemListener(this));

		ActionMenuItem revokeMenu = new ActionMenuItem(menu, SWT.NONE);
		revokeMenu.setText("Revoke Role");
		revokeMenu.setEnabled((Boolean) permissions.get(UserManagerPanel.ALLOW_REVOKE));
		revokeMenu.setAccelerator(SWT.DEL);
		revokeMenu.addSelectionListener(new RevokeMenuItemListener(this));

		ActionMenuItem refreshMenu = new ActionMenuItem(menu, SWT.NONE);
		refreshMenu.setText("Refresh");
		refreshMenu.addSelectionListener(new RefreshOnSelect(this));
	}
}
