/*
 * Forwards a selection on its widget to the dialog's removePrivileges, with no check of its own
 * before removing.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemovePrivilegesButtonListener extends SelectionAdapter {

    final RoleEditDialog view;

    RemovePrivilegesButtonListener(RoleEditDialog view) {
        super();
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.view.removePrivileges();
    }
}
