package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Analyzes the schema of the selection.
 */
class CollectionSchemaListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionSchemaListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Goes through the pane's app window; no selection is passed along.
		pane.appWindow.openSolriNia();
	}
}
