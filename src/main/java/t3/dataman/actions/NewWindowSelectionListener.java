package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and asks the owning pane to open the collection in a
 * new window.
 */
class NewWindowSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	NewWindowSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.openCollectionInNewWindow();
	}
}
