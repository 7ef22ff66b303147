package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes the selected database or collection.
 */
class CollectionRefreshListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionRefreshListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The pane refreshes whatever is selected; the event is not read.
		pane.refreshSelection();
	}
}
