package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that opens the current tree selection.
 */
class OpenSelectionListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	OpenSelectionListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.openSelection();
	}
}
