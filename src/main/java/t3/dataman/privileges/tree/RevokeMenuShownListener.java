/*
 * Rebuilds the inherited-role context menu each time it opens: it disposes the old items, then
 * adds one revoke item whose label depends on how many rows are selected and whose enabled state
 * follows the remove button of the dialog.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.ActionMenuItem;

class RevokeMenuShownListener extends MenuAdapter {
	final Menu menu;
	final RoleEditDialog view;
	
	RevokeMenuShownListener(RoleEditDialog view, Menu menu) {
		this.view =view;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		MenuItem[] items = menu.getItems();
		for(MenuItem item:items) {
			// Disposing first stops items from piling up across openings.
			item.dispose();
		}
		TableItem[] sel = view.inheritedRoleTable.getSelection();
		if (null == sel) return;
		
		ActionMenuItem menuItem = new ActionMenuItem(menu, SWT.NULL);
		// One selected row gives "Revoke Role"; zero or several rows give "Revoke Roles".
		menuItem.setText((sel.length == 1) ? "Revoke Role" : "Revoke Roles");
		menuItem.setEnabled(sel.length > 0);
		// The item displays Delete as its accelerator, while RevokeKeyListener handles the key
		// press on the table.
		menuItem.setAccelerator(SWT.DEL);
		// This later call sets the final enabled state, replacing the one based on the count.
		menuItem.setEnabled(view.removeInheritedRoleButton.isEnabled());
		menuItem.addSelectionListener(new RevokeMenuItemListener(this));
	}

	
}
