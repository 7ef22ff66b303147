/*
 * Asks the controller to copy to the clipboard in CopyMode.FIELD when the Copy Field item is
 * clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyFieldListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyFieldListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyToClipboard(CopyMode.FIELD);
	}
}
