package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that discards the event and calls the same paste routine on the owning
 * ConnectionTreePane.
 */
class CollectionsNodePasteListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CollectionsNodePasteListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.paste();
	}
}
