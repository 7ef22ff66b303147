/*
 * Selection handler that calls the owning UserEditDialog's showCode whenever its widget is
 * selected.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowCodeListener extends SelectionAdapter {
    final UserEditDialog owner;

    ShowCodeListener(UserEditDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.showCode();
    }
}
