/*
 * Calls the controller's refresh when the Refresh All item is clicked, then writes a debug log
 * message.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class RefreshAllListener extends SelectionAdapter {
	final DocumentMenu menu;

	RefreshAllListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.refresh();
		Logger.debug("All refreshed");
	}
}
