/*
 * Completion callback for one database's role fetch: it caches the returned List under that
 * database and displays it only if the combo still names that database.
 */
package t3.dataman.roles;

import java.util.List;

import com.google.common.base.Function;

class RolesLoadedCallback implements Function {
    final RoleSelectionDialog dialog;
    final String database;

    RolesLoadedCallback(final RoleSelectionDialog dialog, final String database) {
        this.dialog = dialog;
        this.database = database;
    }

    public Void onRolesLoaded(final List roles) {
        if (this.dialog.roleTable.isDisposed()) {
            return null;
        }
        this.dialog.rolesCache.put(this.database, roles);
        // Keeps a slow fetch from replacing the table after the user has picked another database.
        if (this.dialog.databaseCombo.getText().trim().equals(this.database)) {
            this.dialog.showRolesFor(this.database);
        }
        return null;
    }

    @Override
    public Object apply(final Object result) {
        return this.onRolesLoaded((List)result);
    }
}
