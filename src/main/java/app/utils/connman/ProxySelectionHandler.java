/*
 * Passes the proxy checkbox's current selection to the dialog's setProxyEnabled each time it
 * changes, so the proxy controls follow it.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProxySelectionHandler extends SelectionAdapter {

	ConnectionDialog owner;

    ProxySelectionHandler(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
	    owner.setProxyEnabled(owner.proxyCheck.getSelection());
	}

}
