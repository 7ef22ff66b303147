package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and asks the owning pane to open the selected
 * collection or view.
 */
class CollectionOrViewSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CollectionOrViewSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.openCollectionOrView();
	}
}
