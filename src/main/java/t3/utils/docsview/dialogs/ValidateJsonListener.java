/*
 * Runs the dialog's validation of both JSON texts when the Validate JSON button is selected.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidateJsonListener extends SelectionAdapter {
	final UpdateDocumentsDialog dialog;

	ValidateJsonListener(UpdateDocumentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.validateBothJson();
	}
}
