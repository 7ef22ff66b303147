/*
 * Turns the spinner's text into a skip-lines count, clamps it to the spinner's range, stores it in
 * the options and refreshes.
 */
package app.utils.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Spinner;

class SkipLinesSpinnerListener implements ModifyListener {

	final Spinner skipLinesSpinner;
	final CsvImportController controller;
	
	
	   SkipLinesSpinnerListener(CsvImportController controller, Spinner skipLinesSpinner) {
		this.controller = controller;
		this.skipLinesSpinner = skipLinesSpinner;
	}
	

	@Override
	public void modifyText(ModifyEvent e) {
		int newValue = 0; 
		try {
			// Non-numeric text leaves the value at 0 and resets the spinner to 0.
			newValue = Integer.parseInt(skipLinesSpinner.getText());
		} catch (NumberFormatException nfe) {
			skipLinesSpinner.setSelection(0);
		}
		// Out-of-range values are clamped and written back to the spinner; with a maximum of 10,
		// typing 25 stores 10.
		if (newValue > skipLinesSpinner.getMaximum()) {
			newValue = skipLinesSpinner.getMaximum();
			skipLinesSpinner.setSelection(newValue);
		}
		else if (newValue < skipLinesSpinner.getMinimum()) {
			newValue = skipLinesSpinner.getMinimum();
			skipLinesSpinner.setSelection(newValue);
		}
		controller.csvOptions.skipLines = newValue ;
		// Refresh runs on every modification, including ones where the value did not change.
		controller.refresh();
	}

}
