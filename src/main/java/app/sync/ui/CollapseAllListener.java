/*
 * Calls the controller's collapseAll when the Collapse All item is clicked, then writes a debug
 * log message.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class CollapseAllListener extends SelectionAdapter {
	final DocumentMenu menu;

	CollapseAllListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.collapseAll();
		Logger.debug("All collapsed");
	}
}
