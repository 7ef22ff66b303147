/*
 * Drives the connect tool item, which has a drop-down arrow. Pressing the arrow builds a pop-up
 * menu of recent connections, while pressing the button itself opens the connect dialog. Each menu
 * entry gets its own listener that opens that connection.
 */
package t3.dataman.actions;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

import app.utils.connman.MongoConnectionInfo;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;

class RecentConnectionsDropDownListener extends SelectionAdapter {

	final AppWindow window;

	final ToolBar toolBar;

	RecentConnectionsDropDownListener(AppWindow window, ToolBar toolBar) {
		this.window = window;
		this.toolBar = toolBar;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// SWT sets detail to ARROW only when the drop-down arrow part of the item is pressed, so a
		// press on the button body takes the else branch.
		if (event.detail == SWT.ARROW) {
			Menu menu = new Menu(window.shell, SWT.POP_UP);

			// Null entries from the app's list are dropped so that every menu item has a
			// connection to name and open.
			List<MongoConnectionInfo> recentConnections = window.app.getRecentConnections()
					.stream().filter(Objects::nonNull)
					.collect(Collectors.toList());

			// An empty list still shows the menu, with one disabled placeholder item instead of
			// nothing.
			if (recentConnections.isEmpty()) {
				MenuItem noitem = new ActionMenuItem(menu, SWT.PUSH);
				noitem.setText("No recent connections");
				noitem.setEnabled(false);
			} else {

				for (MongoConnectionInfo recentConnection : recentConnections) {
					MenuItem item = new ActionMenuItem(menu, SWT.PUSH);
					item.setText(recentConnection.getDisplayName(true));
					item.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
					item.addSelectionListener(new RecentConnectionListener(this, recentConnection));
				}
			}
			// The menu opens under the connect item. Its bounds are relative to the toolbar, so
			// the bottom-left corner is converted to display coordinates; for example, bounds (40,
			// 2, 24, 22) give the toolbar point (40, 24) before conversion.
			Rectangle rect = window.connectItem.getBounds();
			Point pt = new Point(rect.x, rect.y + rect.height);
			pt = toolBar.toDisplay(pt);
			menu.setLocation(pt.x, pt.y);
			menu.setVisible(true);
		} else {
			window.app.showConnectDialog();
		}
	}

}
