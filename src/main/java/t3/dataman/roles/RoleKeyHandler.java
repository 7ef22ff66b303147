/*
 * Keyboard handler for the user manager panel: Enter opens the selected user for editing, and
 * Delete either drops users or revokes roles, depending on the permissions the panel computes.
 */
package t3.dataman.roles;

import java.util.Map;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RoleKeyHandler extends KeyAdapter {
    final UserManagerPanel panel;

    RoleKeyHandler(final UserManagerPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void keyPressed(final KeyEvent event) {
        if (event.keyCode != 13 && event.keyCode != 16777296) {
            if (event.keyCode == 127) {
                final Map map = this.panel.computePermissions();
                // Dropping wins over revoking when both are allowed; with neither allowed, Delete
                // does nothing.
                if ((Boolean)map.get("allow_drop")) {
                    this.panel.dropUsers();
                }
                else if ((Boolean)map.get("allow_revoke")) {
                    this.panel.revokeRoles();
                }
            }
        }
        else {
            this.panel.editUser();
        }
    }
}
