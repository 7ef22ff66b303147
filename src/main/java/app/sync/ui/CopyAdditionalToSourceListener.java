/*
 * Calls the controller's copyElementsInto with CopyDirection.SOURCE when the Copy Additional
 * Elements to Source item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class CopyAdditionalToSourceListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyAdditionalToSourceListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyElementsInto(CopyDirection.SOURCE);
	}
}
