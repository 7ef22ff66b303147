/*
 * Uses the first character typed in the encapsulator field as the quote character and refreshes
 * the controller when that character changes.
 */
package app.utils.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class EncapsulatorTextListener implements ModifyListener {

	final Text encapsulatorText;
	final CsvImportController controller;

   EncapsulatorTextListener(CsvImportController controller, Text encapsulatorText) {
		this.controller = controller;
		this.encapsulatorText = encapsulatorText;
	}


	@Override
	public void modifyText(ModifyEvent e) {
		char newChar = '"';
		
		// A cleared field leaves the encapsulator already stored in the options unchanged.
		if (encapsulatorText.getText().length() == 0) {
			newChar = '"';
		} else {
			newChar = encapsulatorText.getText().charAt(0);
			// Refresh runs only on a real change, so typing the current character again does not
			// reread the source.
			if (newChar != controller.csvOptions.encapsulator.charValue()) {
				controller.csvOptions.encapsulator = newChar;
				controller.refresh();
			}
		}
	}

}
