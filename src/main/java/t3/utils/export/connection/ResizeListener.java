/*
 * Re-checks the arrow button's visibility each time the spacer label it is attached to changes
 * size.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {
	private final ConnectionPanel panel;

	ResizeListener(ConnectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void controlResized(ControlEvent e) {
		panel.updateMenuButton();
	}

}
