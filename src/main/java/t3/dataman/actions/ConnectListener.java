package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the connection manager and connects to the chosen connection.
 */
class ConnectListener extends SelectionAdapter {
	final MainMenuBar owner;

	ConnectListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Reaches the app through the menu bar's app window; the event is unused.
		owner.appWindow.app.showConnectDialog();
	}
}
