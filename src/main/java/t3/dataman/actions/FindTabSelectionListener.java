package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards any selection to the owning pane's find tab; the event itself is never read.
 */
class FindTabSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	FindTabSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.startImport();
	}
}
