/*
 * Asks the controller to copy to the clipboard in CopyMode.FIELD_NAME when the Copy Field Name
 * item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyFieldNameListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyFieldNameListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyToClipboard(CopyMode.FIELD_NAME);
	}
}
