package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the map-reduce editor on the selection.
 */
class CollectionMapReduceListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionMapReduceListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The pane resolves the selection; nothing from the event is passed.
		pane.openMapReduce();
	}
}
