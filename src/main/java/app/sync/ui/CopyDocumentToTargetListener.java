/*
 * Calls the controller's copyDocumentInto with CopyDirection.TARGET when the Copy Document to
 * Target item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyDocumentToTargetListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyDocumentToTargetListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyDocumentInto(CopyDirection.TARGET);
	}
}
