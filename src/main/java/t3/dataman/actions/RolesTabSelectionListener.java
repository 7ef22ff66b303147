package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the app window open the roles tab for the
 * selection.
 */
class RolesTabSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	RolesTabSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openRolesTabForSelection();
	}
}
