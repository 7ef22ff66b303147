/*
 * Click handler for the Revoke Roles menu item; it reaches the UserEditDialog through the
 * RevokeMenuPopulator that built the item and removes the selected roles.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevokeRolesMenuItemListener extends SelectionAdapter {
    final RevokeMenuPopulator menuListener;

    RevokeRolesMenuItemListener(RevokeMenuPopulator menuListener) {
        super();
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
       menuListener.owner.removeSelectedRoles();
    }
}
