/*
 * Mouse listener that hides the window's operations panel on a double-click, matching what the
 * hide-panel selection listener does.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OperationsTitleDoubleClickListener extends MouseAdapter {

	final AppWindow window;

	OperationsTitleDoubleClickListener(AppWindow window) {
		this.window = window;
	}

	@Override
	public void mouseDoubleClick(MouseEvent event) {
		window.hideOperationsPanel();
	}

}
