package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the app window open stored functions for the
 * current tree selection.
 */
class OpenItemSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	OpenItemSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openStoredFunctionsForSelection();
	}
}
