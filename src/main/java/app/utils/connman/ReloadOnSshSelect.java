/*
 * On each selection event it is attached to, asks the dialog to reload; the event itself is not
 * inspected.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadOnSshSelect extends SelectionAdapter {

	ConnectionDialog owner;

    ReloadOnSshSelect(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		owner.reload();
	}

}
