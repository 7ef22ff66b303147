package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the pane's app window open stats for the
 * selected database.
 */
class StatsForDatabaseSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	StatsForDatabaseSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openStatsForDatabase();
	}
}
