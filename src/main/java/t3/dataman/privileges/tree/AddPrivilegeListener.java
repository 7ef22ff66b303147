/*
 * Forwards a selection on the widget it is attached to straight into the dialog's addPrivilege,
 * with no enablement check of its own.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddPrivilegeListener extends SelectionAdapter {

    final RoleEditDialog view;

    AddPrivilegeListener(RoleEditDialog view) {
        super();
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.view.addPrivilege();
    }
}
