/*
 * When a preset delimiter's radio button becomes selected, copies its character into the
 * controller's options and asks the controller to refresh.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import app.utils.export.formatoptions.Delimiter;

class DelimiterSelectionListener extends SelectionAdapter {

	final Button delimiterButton;
	final Delimiter delimiterOptions;
	final CsvImportController controller;
	
	DelimiterSelectionListener(CsvImportController controller, Button delimiterButton, Delimiter delimiterOptions) {
		this.controller = controller;
		this.delimiterButton = delimiterButton;
		this.delimiterOptions = delimiterOptions;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// SWT also sends a selection event to the radio that loses its selection, so this check
		// makes only the newly chosen preset apply.
		if (delimiterButton.getSelection()) {
			controller.csvOptions.delimiter = delimiterOptions.getDelimiter();
			controller.refresh();
		}
	}

}
