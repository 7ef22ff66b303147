/*
 * Calls the controller's copyNodeFrom with CopyDirection.TARGET when the Copy Field from Target
 * item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyFieldFromTargetListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyFieldFromTargetListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyNodeFrom(CopyDirection.TARGET);
	}
}
