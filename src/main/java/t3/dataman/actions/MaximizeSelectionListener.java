/*
 * Selection listener that makes the application window update its maximized state, the same call a
 * double-click on the window makes.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MaximizeSelectionListener extends SelectionAdapter {

	final AppWindow window;

	MaximizeSelectionListener(AppWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		window.updateMaximized();
	}

}
