/*
 * Selection handler that forwards every click to the connection tree pane's copyNames method,
 * ignoring the event.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyNamesListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CopyNamesListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.copyNames();
	}
}
