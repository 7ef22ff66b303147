/*
 * Forwards each table selection event to the dialog, so its recorded database name and OK button
 * state follow the user's current choice.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseSelectionListener extends SelectionAdapter {
	final DatabaseSelectionDialog dialog;

	DatabaseSelectionListener(DatabaseSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.updateSelectionState();
	}
}
