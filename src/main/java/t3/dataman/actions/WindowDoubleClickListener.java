/*
 * Mouse listener that updates the window's maximized state on a double-click, as the maximize
 * selection listener does.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class WindowDoubleClickListener extends MouseAdapter {

	final AppWindow window;

	WindowDoubleClickListener(AppWindow window) {
		this.window = window;
	}

	@Override
	public void mouseDoubleClick(MouseEvent event) {
		window.updateMaximized();
	}

}
