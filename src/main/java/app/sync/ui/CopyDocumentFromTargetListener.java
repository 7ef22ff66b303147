/*
 * Calls the controller's copyDocumentFrom with CopyDirection.TARGET when the Copy Document from
 * Target item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyDocumentFromTargetListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyDocumentFromTargetListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyDocumentFrom(CopyDirection.TARGET);
	}
}
