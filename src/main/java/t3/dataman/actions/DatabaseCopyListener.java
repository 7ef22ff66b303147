package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies all collections, views and buckets of the selected database for pasting.
 */
class DatabaseCopyListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	DatabaseCopyListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Uses the pane's database-node copy, not copyCollections(), which the collection copy
		// listener calls.
		pane.copyCollectionsOfDatabaseNode();
	}
}
