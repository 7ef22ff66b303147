package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that discards the event and starts an export through the owning
 * ConnectionTreePane.
 */
class CollectionExportListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CollectionExportListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.export();
	}
}
