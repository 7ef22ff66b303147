/*
 * Rebuilds the grantee table's context menu each time it opens, because its items depend on the
 * current selection. Old items are disposed, then Open User and Remove are added with enablement
 * taken from the selection size. The item listeners reach the dialog through this object's view
 * field.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.ActionMenuItem;

class GranteeMenuShownListener extends MenuAdapter {

    final RoleEditDialog view;
    final Menu m;

    GranteeMenuShownListener(RoleEditDialog view, Menu m) {
        super();
        this.view = view;
        this.m = m;

    }

    @Override
    public void menuShown(MenuEvent e) {

        // remove all the old menu items
        MenuItem[] items = this.m.getItems();
        for (MenuItem i : items) {
            i.dispose();
        }

        // now create new menu items
        TableItem[] selectedGranteeEntries = this.view.granteeTable.getSelection();
        if (null == selectedGranteeEntries) {
            return;
        }

        // Add new item:
        final ActionMenuItem mi0 = new ActionMenuItem(this.m, SWT.NONE);
        mi0.setText("Open User...");
        // Open needs exactly one selected grantee, while Remove accepts one or more; for example,
        // three selected rows enable only Remove.
        mi0.setEnabled(selectedGranteeEntries.length == 1);
        mi0.addSelectionListener(new OpenUserListener(this));

        final ActionMenuItem removeUserItem = new ActionMenuItem(this.m, SWT.NONE);
        removeUserItem.setText("Remove");
        removeUserItem.setEnabled(selectedGranteeEntries.length > 0);
        removeUserItem.setAccelerator(SWT.DEL);
        removeUserItem.addSelectionListener(new RemoveUserListener(this));
    }
}
