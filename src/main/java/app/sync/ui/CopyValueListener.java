/*
 * Asks the controller to copy to the clipboard in CopyMode.VALUE when the Copy Value item is
 * clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyValueListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyValueListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyToClipboard(CopyMode.VALUE);
	}
}
