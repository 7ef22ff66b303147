/*
 * Adds the manually typed field through addManualField, then clears the input box for the next
 * entry.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SubmitAction extends SelectionAdapter {
		
		final ExportFieldsPage owner;

		SubmitAction(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void widgetSelected(SelectionEvent e) {
			owner.addManualField();
			// Clearing comes after the add, since the page's add step runs while the text is still
			// present.
			owner.manualFieldInput.setText("");
		}
	}
