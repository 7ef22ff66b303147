/*
 * Calls the controller's expandAll when the Expand All item is clicked, then writes a debug log
 * message.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class ExpandAllListener extends SelectionAdapter {
	final DocumentMenu menu;

	ExpandAllListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.expandAll();
		Logger.debug("All expanded");
	}
}
