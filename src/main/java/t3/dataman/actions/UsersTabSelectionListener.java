package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the app window open the users tab for the
 * selection.
 */
class UsersTabSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	UsersTabSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openUsersTabForSelection();
	}
}
