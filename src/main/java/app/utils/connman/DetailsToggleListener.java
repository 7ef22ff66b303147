/*
 * Toggles the progress dialog's details pane on each button selection by passing the opposite of
 * the pane's current visibility.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailsToggleListener extends SelectionAdapter {
	final ProgressDialog dialog;

	DetailsToggleListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.setDetailsVisible(!dialog.detailsPane.getVisible());
	}
}
