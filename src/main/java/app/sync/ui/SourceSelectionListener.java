/*
 * Holds the controller directly rather than a DocumentMenu, and on each selection event it
 * receives, calls copySelectedItems with CopyDirection.SOURCE.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class SourceSelectionListener extends SelectionAdapter {

	final SyncViewContainer controller;
	
	SourceSelectionListener(SyncViewContainer controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.copySelectedItems(CopyDirection.SOURCE);
	}
	
}
