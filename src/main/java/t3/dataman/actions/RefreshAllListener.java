package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Reloads the connections and their trees.
 */
class RefreshAllListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	RefreshAllListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same call as RefreshAllListener's twin ServerRefreshListener; goes through the pane's
		// app window to the app.
		pane.appWindow.app.reloadConnectionTrees();
	}
}
