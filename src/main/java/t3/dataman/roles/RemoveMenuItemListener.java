/*
 * Routes a click on the popup's Remove item, through the menu listener that built it, to the
 * panel's remove-selected-roles action.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveMenuItemListener extends SelectionAdapter {
  final RoleMenuListener menuListener;

  RemoveMenuItemListener(final RoleMenuListener menuListener) {
    super();
    this.menuListener = menuListener;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    menuListener.owner.removeSelectedRoles();
  }
}
