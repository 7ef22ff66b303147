/*
 * Selection handler that forwards every click to the connection tree pane's showSelectionInTab
 * method, ignoring the event.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowSelectionListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	ShowSelectionListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.showSelectionInTab();
	}
}
