/*
 * Routes a click on the popup's edit item, through the menu listener that built it, to the panel's
 * edit-selected-role action.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditRoleMenuItemListener extends SelectionAdapter {
  final RoleMenuListener menuListener;

  EditRoleMenuItemListener(final RoleMenuListener menuListener) {
    super();
    this.menuListener = menuListener;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    menuListener.owner.editSelectedRole();
  }
}
