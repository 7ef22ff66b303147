package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and delegates to the owning pane's copyNames for the
 * current selection.
 */
class CopyNamesMenuSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CopyNamesMenuSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.copyNames();
	}
}
