/*
 * Mouse handler that opens the user editor on the panel whenever the watched control is
 * double-clicked, wherever the click lands.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RoleDoubleClickOpen extends MouseAdapter {
    final UserManagerPanel panel;

    RoleDoubleClickOpen(UserManagerPanel panel) {
        super();

        this.panel = panel;
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
        this.panel.editUser();
    }
}
