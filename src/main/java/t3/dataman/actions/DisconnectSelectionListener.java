package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and calls the owning pane's no-argument disconnect for
 * the current selection.
 */
class DisconnectSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	DisconnectSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.disconnect();
	}
}
