package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Tool item that forwards to the pane's find-tab opener; the event is ignored.
 */
class SystemCollectionImportListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	SystemCollectionImportListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.startImport();
	}
}
