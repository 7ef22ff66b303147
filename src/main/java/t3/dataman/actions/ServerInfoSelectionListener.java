package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and calls the owning pane's own openServerInfo, not the
 * app window's.
 */
class ServerInfoSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	ServerInfoSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.openServerInfo();
	}
}
