/*
 * Passes a click on the Add Field/Value item to the controller's addField, which it reaches
 * through the owning DocumentMenu.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFieldListener extends SelectionAdapter {
	final DocumentMenu menu;

	AddFieldListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.addField();
	}
}
