package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Plain menu entry handler that opens server info for the current session, reaching the app window
 * through its owner.
 */
class OpenServerInfoListener extends SelectionAdapter {
	final RecentMenuShownListener owner;

	OpenServerInfoListener(RecentMenuShownListener owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.menuBar.appWindow.openServerInfo();
	}
}
