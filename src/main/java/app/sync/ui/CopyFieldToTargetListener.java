/*
 * Calls the controller's copyNodeInto with CopyDirection.TARGET when the Copy Field to Target item
 * is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyFieldToTargetListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyFieldToTargetListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyNodeInto(CopyDirection.TARGET);
	}
}
