/*
 * Asks the controller to copy to the clipboard in CopyMode.VALUE_AS_TEXT when the Copy Value As
 * Text item is clicked.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyValueAsTextListener extends SelectionAdapter {
	final DocumentMenu menu;

	CopyValueAsTextListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.copyToClipboard(CopyMode.VALUE_AS_TEXT);
	}
}
