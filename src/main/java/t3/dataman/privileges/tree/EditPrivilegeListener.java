/*
 * Context-menu edit action. It reaches the dialog through the menu listener that built it and
 * edits only while the edit button is enabled, that is, for a single selected privilege.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditPrivilegeListener extends SelectionAdapter {
    final PrivilegeMenuShownListener menuOption;

    EditPrivilegeListener(PrivilegeMenuShownListener menuOption) {
        this.menuOption = menuOption;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        boolean canEdit = this.menuOption.view.editPrivilegeButton.isEnabled();
        if (canEdit) {
            this.menuOption.view.editPrivilege();
        }
    }
}
