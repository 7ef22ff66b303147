package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the selected collection or view after asking for the page size.
 */
class CollectionPageSizeListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionPageSizeListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Goes through the pane's app window; neither the event nor the viewer selection is
		// passed.
		pane.appWindow.openSelectedWithPageSize();
	}
}
