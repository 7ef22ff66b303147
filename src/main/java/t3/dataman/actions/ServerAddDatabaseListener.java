package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that removes the server selected in the connection tree, via the app window.
 */
class ServerAddDatabaseListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	ServerAddDatabaseListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same call as FileAddDatabaseListener, reached through the tree pane instead of the menu
		// bar.
		pane.appWindow.addDatabaseToSelectedConnection();
	}
}
