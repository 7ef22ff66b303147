package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Plain menu entry handler that opens server charts for the current session, reaching the app
 * window through its owner's menu bar.
 */
class OpenServerChartsListener extends SelectionAdapter {
	final RecentMenuShownListener owner;

	OpenServerChartsListener(RecentMenuShownListener owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.menuBar.appWindow.openServerStatusCharts();
	}
}
