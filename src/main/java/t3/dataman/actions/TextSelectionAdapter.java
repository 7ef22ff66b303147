package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that opens collection statistics through the pane's app window.
 */
class TextSelectionAdapter extends SelectionAdapter {
	final ConnectionTreePane pane;

	TextSelectionAdapter(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.appWindow.openStatsForCollection();
	}
}
