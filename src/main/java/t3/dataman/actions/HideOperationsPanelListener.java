/*
 * Selection listener that hides the application window's operations panel, the same window call a
 * double-click on the operations title makes.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HideOperationsPanelListener extends SelectionAdapter {

	final AppWindow window;

	HideOperationsPanelListener(AppWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		window.hideOperationsPanel();
	}

}
