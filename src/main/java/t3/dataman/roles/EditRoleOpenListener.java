/*
 * Reacts to a viewer open event, such as a double-click, by editing the panel's currently selected
 * role.
 */
package t3.dataman.roles;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;

class EditRoleOpenListener implements IOpenListener {

    final RolesPanel panel;

    EditRoleOpenListener(RolesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void open(OpenEvent event) {
        panel.editSelectedRole();
    }
}
