/*
 * Handles the Show Documents button by calling the panel's onActivate and then opening the dialog
 * for the selected row.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDocumentsListener extends SelectionAdapter {
	final DocumentTablePanel panel;
	
	ShowDocumentsListener(DocumentTablePanel panel) {
		this.panel=panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.onActivate();
		panel.showSelectedDocument();
	}
}
