/*
 * Keeps the client certificate controls in step with their checkbox: each selection passes the
 * checkbox's current state to the dialog's setClientCertEnabled.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClientCertSelectionHandler extends SelectionAdapter {

	ConnectionDialog owner;

    ClientCertSelectionHandler(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
	    owner.setClientCertEnabled(owner.clientCertCheck.getSelection());
	}

}
