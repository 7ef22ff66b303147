/*
 * Calls the controller's deleteDocument when the Delete Document item is clicked, reaching it
 * through the owning menu.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteDocumentListener extends SelectionAdapter {
	final DocumentMenu menu;

	DeleteDocumentListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.deleteDocument();
	}
}
