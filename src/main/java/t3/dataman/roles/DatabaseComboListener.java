/*
 * Loads and shows the users of whichever database the dialog's combo now has selected.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseComboListener extends SelectionAdapter
{
	final UserSelectionDialog dialog;

	DatabaseComboListener(UserSelectionDialog parent)
	{
		dialog = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		int selIdx = dialog.databaseCombo.getSelectionIndex();
		// The index is -1 when nothing is selected, and getItem would reject it.
		if (selIdx < 0) {
			return;
		}

		String dbName = dialog.databaseCombo.getItem(selIdx);
		dialog.loadUsers(dbName);
	}
}
