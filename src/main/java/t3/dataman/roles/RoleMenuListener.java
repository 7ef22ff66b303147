/*
 * Rebuilds the roles table's popup menu each time it opens, so its Edit and Remove items follow
 * the current selection. It disposes the previous items, then asks the owning panel for the edit
 * label and whether the selection is removable. The new items' listeners reach the panel through
 * this listener's owner field.
 */
package t3.dataman.roles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;

/**
 * Rebuild popup menu items each time the menu is shown.
 */
class RoleMenuListener extends MenuAdapter {
  final RolesPanel owner;
  final Menu menu;

  RoleMenuListener(final RolesPanel owner,
                   final Menu menu) {
    super();
    this.owner = owner;
    this.menu = menu;
  }

  @Override
  public void menuShown(final MenuEvent e) {
    final MenuItem[] items = menu.getItems();
    for (final MenuItem item : items) {
      item.dispose();
    }

    if (owner.table.getSelection() == null) {
      return;
    }
    final String editText = owner.getEditLabel();

    ActionMenuItem editItem = new ActionMenuItem(menu, SWT.NONE);
    // getEditLabel returns an empty string for an empty selection, several rows or a non-role row,
    // so the item keeps a generic disabled "Edit..." text.
    if (editText.isEmpty()) {
      editItem.setText("Edit...");
      editItem.setEnabled(false);
    } else {
      editItem.setText(editText);
    }
    editItem.setAccelerator(SWT.CR);
    editItem.addSelectionListener(
            new EditRoleMenuItemListener(this)
    );

    ActionMenuItem removeItem = new ActionMenuItem(menu, SWT.NONE);
    removeItem.setText("Remove");
    removeItem.setAccelerator(SWT.DEL);
    removeItem.setEnabled(owner.isSelectionRemovable());
    removeItem.addSelectionListener(
            new RemoveMenuItemListener(this)
    );
  }
}
