/*
 * Forwards a selection on its widget to the dialog's showRoleCode, with no checks of its own.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowRoleCodeListener extends SelectionAdapter {

    final RoleEditDialog view;

    ShowRoleCodeListener(RoleEditDialog view) {
        super();
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.showRoleCode();
    }
}
