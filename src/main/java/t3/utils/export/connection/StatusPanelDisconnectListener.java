/*
 * Forwards a click on the status panel's disconnect link to onDisconnect of the given
 * ConnectionListener, without changing the panel's display.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusPanelDisconnectListener extends SelectionAdapter {
	final ConnectionListener listener;
	final ConnectionStatusPanel panel;

	StatusPanelDisconnectListener(ConnectionStatusPanel connectionStatusPanel,
		ConnectionListener connectionListener) {
		this.panel = connectionStatusPanel;
		this.listener = connectionListener;
	}

	@Override public void widgetSelected(SelectionEvent event) {
		listener.onDisconnect();
	}
}
