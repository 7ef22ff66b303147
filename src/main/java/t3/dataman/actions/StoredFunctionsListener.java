package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the stored functions of the selected database.
 */
class StoredFunctionsListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	StoredFunctionsListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only the first selected element is passed: null on an empty selection, and its type is
		// not checked here.
		pane.appWindow.openStoredFunctions(pane.getViewer().getStructuredSelection().getFirstElement());
	}
}
