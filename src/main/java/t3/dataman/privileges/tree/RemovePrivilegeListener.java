/*
 * Context-menu removal. It reaches the dialog through the menu listener and removes only while the
 * remove button is enabled, that is, when every selected entry is a privilege.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemovePrivilegeListener extends SelectionAdapter {
    final PrivilegeMenuShownListener menuOption;

    RemovePrivilegeListener(PrivilegeMenuShownListener menuOption) {
        this.menuOption = menuOption;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        boolean canDelete = this.menuOption.view.removePrivilegeButton.isEnabled();
        if (canDelete) {
            this.menuOption.view.removePrivileges();
        }
    }
}
