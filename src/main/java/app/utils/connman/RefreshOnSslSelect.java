/*
 * Re-runs the dialog's SSL field decoration with the SSL checkbox's current state whenever that
 * checkbox changes.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshOnSslSelect extends SelectionAdapter {

	ConnectionDialog owner;

    RefreshOnSslSelect(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		owner.decorateSslFields(owner.sslCheck.getSelection());
	}

}
