package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that discards the event and calls copyNames on the owning pane, like its menu
 * counterpart.
 */
class CopyNamesSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CopyNamesSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.copyNames();
	}
}
