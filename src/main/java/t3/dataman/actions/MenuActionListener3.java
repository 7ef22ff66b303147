package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handler for the plain build info item, used when there is no per-mongos submenu.
 */
class MenuActionListener3 extends SelectionAdapter {
	final RecentMenuShownListener owner;

	MenuActionListener3(RecentMenuShownListener owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.menuBar.appWindow.openServerInfo();
	}
}
