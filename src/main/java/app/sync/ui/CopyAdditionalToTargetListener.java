/*
 * Calls the controller's copyElementsInto with CopyDirection.TARGET when the Copy Additional
 * Elements to Target item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyAdditionalToTargetListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyAdditionalToTargetListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyElementsInto(CopyDirection.TARGET);
	}
}
