/*
 * Passes a click on the Copy Selected to Source item to the controller's copySelectedItems, with a
 * fixed CopyDirection constant as the argument.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopySelectedToSourceListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopySelectedToSourceListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copySelectedItems(CopyDirection.TARGET);
	}
}
