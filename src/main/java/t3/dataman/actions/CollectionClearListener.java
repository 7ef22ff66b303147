package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes all documents of the selected collections.
 */
class CollectionClearListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionClearListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same app window call as the menu bar's clear listener; the event is unused.
		pane.appWindow.clearSelectedCollections();
	}
}
