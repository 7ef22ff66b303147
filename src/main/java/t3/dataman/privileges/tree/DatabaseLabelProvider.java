/*
 * Shows the database of a Role in a table column; null and non-Role elements get an empty string
 * rather than a failed cast.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.roles.model.Role;

class DatabaseLabelProvider extends ColumnLabelProvider {
	final RoleEditDialog view;
	DatabaseLabelProvider(RoleEditDialog view) {
		this.view = view;
	}
	@Override
	public String getText(Object element) {
		if ( (null == element) || !(element instanceof Role)) {
			return "";
		}
		return ((Role)element).getDatabase();
	}
}
