/*
 * Calls the controller's refresh when the Refresh Difference item is clicked; unlike the Refresh
 * All listener, it logs nothing.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshDifferenceListener extends SelectionAdapter {
	final DocumentMenu menu;

	RefreshDifferenceListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.refresh();
	}
}
