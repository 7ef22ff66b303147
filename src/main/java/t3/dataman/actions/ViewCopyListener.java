package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected views for pasting.
 */
class ViewCopyListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	ViewCopyListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Copying stays inside the pane; no app window call is involved.
		pane.copyViews();
	}
}
