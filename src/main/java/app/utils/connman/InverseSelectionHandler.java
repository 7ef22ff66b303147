/*
 * Links the skip-validation checkbox to the dialog's validation with inverted sense: checking the
 * box turns validation off, and clearing it turns validation back on.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InverseSelectionHandler extends SelectionAdapter {

	ConnectionDialog owner;

    InverseSelectionHandler(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		owner.setValidationEnabled(!owner.skipValidationCheck.getSelection());
	}

}
