package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that discards the event and calls the same export routine on the owning pane.
 */
class ExportToolSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	ExportToolSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.export();
	}
}
