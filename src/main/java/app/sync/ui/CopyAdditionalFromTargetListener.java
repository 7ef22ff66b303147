/*
 * Calls the controller's copyElementsFrom with CopyDirection.TARGET when the Copy Additional
 * Elements from Target item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyAdditionalFromTargetListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyAdditionalFromTargetListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyElementsFrom(CopyDirection.TARGET);
	}
}
