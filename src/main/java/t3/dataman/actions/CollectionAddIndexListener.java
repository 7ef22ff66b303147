package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens a new index for the selected collection.
 */
class CollectionAddIndexListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionAddIndexListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only the first selected element is passed; with an empty selection getFirstElement()
		// yields null.
		pane.appWindow.openIndexTab(pane.getViewer().getStructuredSelection().getFirstElement());
	}
}
