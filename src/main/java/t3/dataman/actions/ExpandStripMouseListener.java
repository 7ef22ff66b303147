/*
 * Mouse listener that expands the window's connections on any mouse button press, without waiting
 * for a full click.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ExpandStripMouseListener extends MouseAdapter {

	final AppWindow window;

	ExpandStripMouseListener(AppWindow window) {
		this.window = window;
	}

	public void mouseDown(MouseEvent event) {
		window.expandConnections();
	}

}
