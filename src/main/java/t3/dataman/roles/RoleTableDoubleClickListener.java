/*
 * Mouse handler on the role table: a double-click anywhere in it confirms the RoleSelectionDialog
 * through okPressed, taking the current selection.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RoleTableDoubleClickListener extends MouseAdapter {
    final RoleSelectionDialog dialog;

    RoleTableDoubleClickListener(RoleSelectionDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        this.dialog.okPressed();
    }
}
