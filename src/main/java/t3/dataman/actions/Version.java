/*
 * Selection handler that forwards every click to the connection tree pane's openIntelliShell
 * method, ignoring the event.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class Version extends SelectionAdapter {
	final ConnectionTreePane pane;

	Version(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.openIntelliShell();
	}
}
