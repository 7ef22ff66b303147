package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the pane's app window open server status for
 * the selection.
 */
class ServerStatusSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	ServerStatusSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openServerStatus();
	}
}
