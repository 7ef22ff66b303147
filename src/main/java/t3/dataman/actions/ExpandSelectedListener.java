/*
 * Selection handler that forwards every click to the connection tree pane's expandSelected method,
 * ignoring the event.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandSelectedListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	ExpandSelectedListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.expandSelected();
	}
}
