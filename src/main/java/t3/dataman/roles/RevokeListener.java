/*
 * Selection handler that makes the owning UserEditDialog remove whichever roles are currently
 * selected in its table.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevokeListener extends SelectionAdapter {
    final UserEditDialog owner;

    RevokeListener(UserEditDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.removeSelectedRoles();
    }
}
