/*
 * Pops up the disconnect menu directly below the arrow button when the button is pressed.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

class ShowMenuListener extends SelectionAdapter {
	private final ConnectionPanel panel;
	private final Menu menu;

	ShowMenuListener(ConnectionPanel panel, Menu menu) {
		this.panel = panel;
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Locate the button
		Rectangle bounds = panel.menuButton.getBounds();
		// The bounds are relative to the panel, so the bottom-left corner is converted with the
		// panel's toDisplay. For example, bounds (300, 4, 20, 18) give the panel point (300, 22).
		Point pt = new Point(bounds.x, bounds.y + bounds.height);
		menu.setLocation(panel.toDisplay(pt));
		menu.setVisible(true);
	}
}
