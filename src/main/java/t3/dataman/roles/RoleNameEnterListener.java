/*
 * Key handler on the role name field that confirms the RoleSelectionDialog through okPressed when
 * either Enter key (code 13 or keypad 16777296) is pressed.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RoleNameEnterListener extends KeyAdapter {
    final RoleSelectionDialog dialog;

    RoleNameEnterListener(final RoleSelectionDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public void keyPressed(final KeyEvent event) {
        if (event.keyCode == 13 || event.keyCode == 16777296) {
            this.dialog.okPressed();
        }
    }
}
