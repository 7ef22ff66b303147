/*
 * Runs every cancel handler registered on the progress dialog, in registration order, when the
 * Cancel button is selected, after logging the cancellation at debug level.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class CancelButtonListener extends SelectionAdapter {
	final ProgressDialog dialog;
	
	CancelButtonListener(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Logger.debug("Canceled");
		dialog.cancelHandlers.forEach(Runnable::run);
	}
}
