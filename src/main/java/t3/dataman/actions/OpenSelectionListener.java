package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that discards the event and calls openSelection on the owning
 * ConnectionTreePane.
 */
class OpenSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	OpenSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.openSelection();
	}
}
