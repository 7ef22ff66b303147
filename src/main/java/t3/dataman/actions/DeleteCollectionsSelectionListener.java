package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and asks the pane's app window to drop whatever is
 * currently selected.
 */
class DeleteCollectionsSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	DeleteCollectionsSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.dropSelected();
	}
}
