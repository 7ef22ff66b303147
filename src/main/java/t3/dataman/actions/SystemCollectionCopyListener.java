package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected system collections for pasting.
 */
class SystemCollectionCopyListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	SystemCollectionCopyListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The copy runs in the pane itself; the event is not consulted.
		pane.copySystemCollections();
	}
}
