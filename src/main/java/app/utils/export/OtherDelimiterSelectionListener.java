/*
 * Handles selection of the custom-delimiter radio: fills an empty delimiter field and applies the
 * last typed delimiter.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class OtherDelimiterSelectionListener extends SelectionAdapter {

	final Text delimiterText;
	final Button delimiterButton;
	final CsvImportController controller;

	
	OtherDelimiterSelectionListener(CsvImportController controller, Text delimiterText, Button delimiterButton) {
		this.controller = controller;
		this.delimiterText = delimiterText;
		this.delimiterButton = delimiterButton;				
	}
	
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// An empty field is filled with the current delimiter so the radio never shows a blank
		// value.
		if (delimiterText.getText().isEmpty()) {
			delimiterText.setText(String.valueOf(controller.csvOptions.delimiter));
		}
		// typedDelimiter is the character DelimiterTextListener last recorded. It is applied only
		// while this radio is selected and only if it differs, which avoids an extra refresh.
		if (delimiterButton.getSelection() && controller.typedDelimiter != controller.csvOptions.delimiter) {
			controller.csvOptions.delimiter = controller.typedDelimiter;
			controller.refresh();
		}
	}

}
