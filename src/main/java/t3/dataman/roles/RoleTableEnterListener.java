/*
 * Key handler on the role table that confirms the RoleSelectionDialog with its current selection
 * when key code 13 or keypad Enter 16777296 is pressed.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RoleTableEnterListener extends KeyAdapter {
    final RoleSelectionDialog dialog;

    RoleTableEnterListener(final RoleSelectionDialog dialog) {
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
