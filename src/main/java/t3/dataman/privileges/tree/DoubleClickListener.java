/*
 * Opens the privilege editor on double-click only while the edit button is enabled, so
 * double-click follows the same selection rules as the button.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    final RoleEditDialog view;
    
    DoubleClickListener(RoleEditDialog view) {
        this.view = view;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        if (this.view.editPrivilegeButton.isEnabled()) {
            this.view.editPrivilege();
        }
    }

}
