/*
 * Calls the controller's copyNodeFrom with CopyDirection.SOURCE when the Copy Field from Source
 * item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyFieldFromSourceListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyFieldFromSourceListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyNodeFrom(CopyDirection.SOURCE);
	}
}
