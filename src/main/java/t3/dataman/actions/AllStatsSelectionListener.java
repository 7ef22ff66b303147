package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the owner pane's app window open the all-stats
 * display.
 */
class AllStatsSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	AllStatsSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openAllStats();
	}
}
