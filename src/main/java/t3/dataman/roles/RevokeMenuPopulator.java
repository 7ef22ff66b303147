/*
 * Rebuilds a context menu every time it is shown: existing items are disposed and one Revoke Roles
 * item is added, enabled only while the owner's roles table has a selection.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.ActionMenuItem;

class RevokeMenuPopulator extends MenuAdapter {
    final UserEditDialog owner;
    RevokeMenuPopulator(final UserEditDialog owner, final Menu menu) {
        super();
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void menuShown(final MenuEvent event) {
        // Without disposing, each showing would append another duplicate item.
        final MenuItem[] items = this.menu.getItems();
        for (MenuItem mi : items) {
            mi.dispose();
        }
        final ActionMenuItem item = new ActionMenuItem(this.menu, 0);
        item.setText("Revoke Roles");

        // 127 is the Delete key code, the same key RoleDeleteKeyListener reacts to.
        item.setAccelerator(127);
        final TableItem[] selection = this.owner.rolesTable.getSelection();
        item.setEnabled(selection != null && selection.length > 0);
        item.addSelectionListener(new RevokeRolesMenuItemListener(this));
    }

    final Menu menu;
}
