/*
 * Passes the tunnel checkbox's current state to the dialog's setTunnelEnabled each time the
 * checkbox is selected or cleared.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TunnelSelectionHandler extends SelectionAdapter {

	ConnectionDialog owner;

    TunnelSelectionHandler(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
	    owner.setTunnelEnabled(owner.tunnelCheck.getSelection());
	}

}
