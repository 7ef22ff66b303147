package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the pane's app window open the import for the
 * current selection.
 */
class ImportForSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	ImportForSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openImportForSelection();
	}
}
