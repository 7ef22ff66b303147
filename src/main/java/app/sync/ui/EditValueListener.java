/*
 * Runs the controller's editValue when the standard Edit Value / Type item is clicked, reaching it
 * through the owning menu.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditValueListener extends SelectionAdapter {
	final DocumentMenu menu;

	EditValueListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.editValue();
	}
}
