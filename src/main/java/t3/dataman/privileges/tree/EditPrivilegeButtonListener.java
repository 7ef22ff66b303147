/*
 * Forwards a selection to the dialog's editPrivilege; unlike the menu, key and double-click paths,
 * it does not check the edit button first.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditPrivilegeButtonListener extends SelectionAdapter {

    final RoleEditDialog view;

    EditPrivilegeButtonListener(RoleEditDialog view) {
        super();
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.view.editPrivilege();
    }
}
