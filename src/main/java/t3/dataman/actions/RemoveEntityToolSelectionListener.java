package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Tool item removing the selected entity through the app window; the event is not read.
 */
class RemoveEntityToolSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	RemoveEntityToolSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.addGridFsBucketToSelectedDatabase();
	}
}
