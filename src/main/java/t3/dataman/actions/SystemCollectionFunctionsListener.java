package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the stored functions of the selected system.js collection.
 */
class SystemCollectionFunctionsListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	SystemCollectionFunctionsListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Forwards to the pane's node tab opener; the selection event itself is not read.
		pane.openNodeTab();
	}
}
