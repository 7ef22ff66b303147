/*
 * Handles a click on the Add Element item: if the view shows its table view, it adds an element
 * there; otherwise it adds a field.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddElementListener extends SelectionAdapter {
	final DocumentMenu menu;

	AddElementListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (menu.view.isTableViewVisible())
			menu.controller.addElementInTableView();
		else
			menu.controller.addField();
	}
}
