/*
 * Reacts to edits in the custom delimiter field by selecting its radio button and applying the
 * first typed character as the delimiter.
 */
package app.utils.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class DelimiterTextListener implements ModifyListener {

	final Button delimiterButton;
	final Text delimiterText;
	final CsvImportController controller;
	
	DelimiterTextListener(CsvImportController controller, Button delimiterButton, Text delimiterText) {
		this.controller = controller;
		this.delimiterButton = delimiterButton;
		this.delimiterText = delimiterText;
	}

	
	@Override
	public void modifyText(ModifyEvent e) {
		// The radio is selected even when the text was cleared, but an empty text changes no
		// option.
		delimiterButton.setSelection(true);
		if (delimiterText.getText().length() > 0 ) {
			// Only the first character is used, so typing "a;" gives 'a'. The value is also kept
			// in typedDelimiter for the other-delimiter radio's listener.
			controller.typedDelimiter = delimiterText.getText().charAt(0);
			if (controller.typedDelimiter != controller.csvOptions.delimiter) {
				controller.csvOptions.delimiter = controller.typedDelimiter;
				controller.refresh();
			}
		}
		
	}
	
}
