/*
 * Enables the dialog's optional field exactly when its checkbox is selected, reading the checkbox
 * state on every event rather than flipping a flag.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableOnCheck extends SelectionAdapter {

	ConnectionDialog owner;

    EnableOnCheck(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
	    owner.optionalField.setEnabled(owner.optionalFieldCheck.getSelection());
	}

}
