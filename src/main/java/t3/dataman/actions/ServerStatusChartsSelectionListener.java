package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the app window open server status charts for
 * the current selection.
 */
class ServerStatusChartsSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	ServerStatusChartsSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openServerStatusCharts();
	}
}
