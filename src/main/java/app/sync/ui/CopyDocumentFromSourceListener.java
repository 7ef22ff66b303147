/*
 * Calls the controller's copyDocumentFrom with CopyDirection.SOURCE when the Copy Document from
 * Source item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyDocumentFromSourceListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyDocumentFromSourceListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyDocumentFrom(CopyDirection.SOURCE);
	}
}
