/*
 * Supplies the column text for Role elements: each role's database name, or an empty string when
 * the element is not a Role or its database is null.
 */
package t3.dataman.roles;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.roles.model.Role;

class DatabaseLabelProvider extends ColumnLabelProvider {
    final UserEditDialog owner;

    DatabaseLabelProvider(UserEditDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        if (element == null || !(element instanceof Role)) {
            return "";
        }
        
        String database = ((Role) element).getDatabase();
        return database == null ? "" : database;
    }
}
