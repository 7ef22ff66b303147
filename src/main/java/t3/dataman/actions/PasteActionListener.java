package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that forwards every click to the connection tree pane's paste method, ignoring
 * the event.
 */
class PasteActionListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	PasteActionListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.paste();
	}
}
