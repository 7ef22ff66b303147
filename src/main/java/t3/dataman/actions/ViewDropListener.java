package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Drops the selected views.
 */
class ViewDropListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	ViewDropListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Delegates to the app window; the pane's appWindow must be non-null.
		pane.appWindow.dropSelectedViews();
	}
}
