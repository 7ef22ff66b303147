/*
 * Key handler that removes the owner dialog's selected roles when key code 127, the Delete key, is
 * pressed; all other keys are ignored.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RoleDeleteKeyListener extends KeyAdapter {
    final UserEditDialog owner;

    RoleDeleteKeyListener(UserEditDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode ==  127) {
            this.owner.removeSelectedRoles();
        }
    }
}
