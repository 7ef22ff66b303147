/*
 * Selection handler that asks the owning UserEditDialog to grant roles whenever its widget is
 * selected; the event itself is ignored.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GrantRolesListener extends SelectionAdapter {
    final UserEditDialog owner;

    GrantRolesListener(UserEditDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        this.owner.grantRoles();
    }
}
