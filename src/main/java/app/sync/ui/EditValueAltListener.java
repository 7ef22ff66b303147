/*
 * Runs the controller's addTableField when the add-new-value form of the Edit Value / Type item is
 * clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditValueAltListener extends SelectionAdapter {
	final DocumentMenu menu;

	EditValueAltListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.addTableField();
	}
}
