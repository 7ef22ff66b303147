/*
 * Resets the dialog's selector to the dialog's defaultSelection whenever the attached control is
 * selected, discarding any choice made since.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectSetHandler extends SelectionAdapter {

	ConnectionDialog owner;

    SelectSetHandler(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		owner.selector.setSelection(owner.defaultSelection);
	}

}
