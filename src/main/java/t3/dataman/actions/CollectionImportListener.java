package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards any selection to the owning pane's import; the event itself is never read.
 */
class CollectionImportListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CollectionImportListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same startImport() as the collections-node import listener, so both menus behave
		// identically.
		owner.startImport();
	}
}
