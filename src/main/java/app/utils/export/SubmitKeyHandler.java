/*
 * Key listener on the manual field input: Enter or keypad Enter adds the typed field and clears
 * the box, as the submit button does. Other keys pass through untouched.
 */
package app.utils.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SubmitKeyHandler extends KeyAdapter {
		
		final ExportFieldsPage owner;

		SubmitKeyHandler(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
				owner.addManualField();
				owner.manualFieldInput.setText(""); 
			}
		}
	}
