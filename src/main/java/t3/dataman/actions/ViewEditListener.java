package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the selected view in the aggregation editor.
 */
class ViewEditListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	ViewEditListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Handled by the pane itself, unlike drop and rename, which use the app window.
		pane.openSchemaOfView();
	}
}
