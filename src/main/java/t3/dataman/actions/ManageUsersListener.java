/*
 * Menu selection handler that calls openUsersTabForSelection on the owner's app window for every
 * selection, ignoring the event details.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ManageUsersListener extends SelectionAdapter {

    final MainMenuBar owner;

    ManageUsersListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openUsersTabForSelection();
    }
}
