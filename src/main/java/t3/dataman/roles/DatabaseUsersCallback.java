/*
 * Stores one database's fetched users in the dialog's cache, and shows them only if that database
 * is still chosen.
 */
package t3.dataman.roles;

import com.google.common.base.Function;

import t3.utils.roles.model.UserStore;

class DatabaseUsersCallback implements Function<UserStore, Void>
{
	final UserSelectionDialog dialog;
	final String databaseName;

	DatabaseUsersCallback(UserSelectionDialog parent, String dbName)
	{
		dialog = parent;
		this.databaseName = dbName;
	}

	@Override
	public Void apply(UserStore users)
	{
		// Results that arrive after the dialog has closed are dropped.
		if (dialog.userTable.isDisposed()) {
			return null;
		}

		dialog.usersByDatabase.put(databaseName, users.getUsers());
		// If the user switched from "a" to "b" before the users of "a" arrived, "a" is cached but
		// not shown.
		if (dialog.databaseCombo.getText().trim().equals(databaseName)) {
			dialog.showUsers(databaseName);
		}
		return null;
	}
}
