package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the app window drop the currently selected
 * indexes.
 */
class IndexDropListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	IndexDropListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.dropSelectedIndexes();
	}
}
