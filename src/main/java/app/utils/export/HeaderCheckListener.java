/*
 * Keeps the options' noHeader flag in step with the header checkbox and refreshes on every toggle.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class HeaderCheckListener extends SelectionAdapter {

	final Button headerButton;
	final CsvImportController controller;
	

	HeaderCheckListener(CsvImportController controller, Button headerButton) {
		this.controller = controller;
		this.headerButton = headerButton;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// A checked box means the first line holds headers, so the stored flag is its inverse.
		controller.csvOptions.noHeader = ! headerButton.getSelection();
		controller.refresh();
	}

}
