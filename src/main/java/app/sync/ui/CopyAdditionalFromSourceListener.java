/*
 * Calls the controller's copyElementsFrom with CopyDirection.SOURCE when the Copy Additional
 * Elements from Source item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyAdditionalFromSourceListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyAdditionalFromSourceListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyElementsFrom(CopyDirection.SOURCE);
	}
}
