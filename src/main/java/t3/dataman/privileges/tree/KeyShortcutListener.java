/*
 * Maps keys on the privilege view to dialog actions: Delete removes and Enter or keypad Enter
 * edits, each only while the matching button is enabled, so keys never bypass the selection rules.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyShortcutListener extends KeyAdapter {
    final RoleEditDialog view;

    KeyShortcutListener(RoleEditDialog view) {
        this.view = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {

        if (e.keyCode == SWT.DEL) {
            boolean canRemove = this.view.removePrivilegeButton.isEnabled();
            if (canRemove) {
                this.view.removePrivileges();
            }
        } else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            boolean canOpen = this.view.editPrivilegeButton.isEnabled();
            if (canOpen) {
                this.view.editPrivilege();
            }
        }
    }
}
