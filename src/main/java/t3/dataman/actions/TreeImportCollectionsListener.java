package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu entry that forwards to the pane's import starter; the event is ignored.
 */
class TreeImportCollectionsListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	TreeImportCollectionsListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same call as the system-collection import entry, so both menus start one flow.
		owner.startImport();
	}
}
