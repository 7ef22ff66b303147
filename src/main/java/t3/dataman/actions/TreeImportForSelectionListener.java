/*
 * Selection handler that calls openImportForSelection on the pane's app window, leaving the event
 * itself unread.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeImportForSelectionListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	TreeImportForSelectionListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.appWindow.openImportForSelection();
	}
}
