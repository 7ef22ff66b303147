package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that starts an import for the current tree selection.
 */
class CollectionsNodeImportListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionsNodeImportListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same startImport() as the collection import listener, so both entries start the same
		// import.
		pane.startImport();
	}
}
