/*
 * Forwards every selection event from the dialog's database combo to
 * RoleSelectionDialog.onDatabaseChanged, which then shows or fetches that database's roles.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseSelectionListener extends SelectionAdapter {
    final RoleSelectionDialog dialog;
    
    DatabaseSelectionListener(RoleSelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.dialog.onDatabaseChanged();
    }
}
