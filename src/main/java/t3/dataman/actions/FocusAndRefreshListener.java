package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the stats tooltip and resets the toolbar when the tree selection changes.
 */
class FocusAndRefreshListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	FocusAndRefreshListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Closes the tooltip first, then resets the toolbar; both run on every selection change.
		pane.closeStatsTooltip();
		pane.resetToolbar();
	}
}
