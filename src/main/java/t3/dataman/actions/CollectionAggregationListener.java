package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the aggregation editor on the selection.
 */
class CollectionAggregationListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionAggregationListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// No selection is passed; the pane resolves what the editor opens on.
		pane.openAggregationEditor();
	}
}
