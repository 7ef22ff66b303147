package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Drops the selected databases.
 */
class DatabaseDropListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	DatabaseDropListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Goes through the pane's app window; the event and viewer are not read.
		pane.appWindow.dropSelectedDatabases();
	}
}
