package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a view on the selected collection or view.
 */
class CollectionAddViewListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionAddViewListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The pane reads its own selection; nothing is passed from the event.
		pane.openViewSettings();
	}
}
