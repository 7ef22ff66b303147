package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and calls the app window's openServerInfo rather than
 * the pane's own method.
 */
class WindowServerInfoSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	WindowServerInfoSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openServerInfo();
	}
}
