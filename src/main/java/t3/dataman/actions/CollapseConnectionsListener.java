/*
 * Selection listener that asks the application window to collapse its connections each time the
 * widget it is attached to is selected.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollapseConnectionsListener extends SelectionAdapter {

	final AppWindow window;

	CollapseConnectionsListener(AppWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		window.collapseConnections();
	}

}
