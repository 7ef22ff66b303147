/*
 * Selection handler that calls the panel's updateAppWindow and then editUser, in that order, on
 * every selection.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAndOpen extends SelectionAdapter {
    final UserManagerPanel panel;

    SelectAndOpen(UserManagerPanel panel) {
        super();

        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.panel.updateAppWindow();
        this.panel.editUser();
    }
}
