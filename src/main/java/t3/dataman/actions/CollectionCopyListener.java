package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected collections for pasting.
 */
class CollectionCopyListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionCopyListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Copies through the pane, while the menu bar's copy goes through the app window.
		pane.copyCollections();
	}
}
