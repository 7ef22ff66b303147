/*
 * Runs each time the server menu opens. It enables the top item, then, when the connection tree
 * has a selection, shapes the server charts, status and build info entries by counting mongos
 * servers of the first selected node: several give cascades with one item per server, otherwise
 * plain items act on the current session. menuBar.cachedState remembers the layout, and the three
 * entries are enabled last.
 */
package t3.dataman.actions;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;

import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.description.MongosDescription;
import t3.utils.gui.ActionMenuItem;
import t3.utils.settings.AppSettings;
import t3.utils.navigator.TreeNode;

class RecentMenuShownListener extends MenuAdapter {
	final ActionMenuItem topItem;
	final Menu parentMenu;
	final MainMenuBar menuBar;

	RecentMenuShownListener(MainMenuBar menuBar, ActionMenuItem topItem, Menu parentMenu) {
		this.menuBar = menuBar;
		this.topItem = topItem;
		this.parentMenu = parentMenu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		// Two states are read: the server menu state gates the top item, while the general state
		// gates the three server entries at the end.
		MenuState stateServer = menuBar.appWindow.getConnectionTree().getServerMenuState();
		MenuState state = menuBar.appWindow.getConnectionTree().getMenuState();
		boolean sessionReady = menuBar.isSessionReady();
		topItem.setEnabled(sessionReady && stateServer.add);

		ConnectionTreePane tree = menuBar.appWindow.getConnectionTree();
		// With an empty tree or no selection the entries keep their present layout; only the
		// enabling at the end runs.
		if (tree.getTree().getItems().length > 0) {
			if (tree.getSelection().length > 0) {
				Object[] os = Arrays.stream(tree.getSelection()).map(Widget::getData).toArray();
				TreeNode node = null;
				if (os.length > 0)
					node = (TreeNode) os[0];
				// Only the first selected node is used, and its connection manager's servers are
				// filtered to MongosDescription instances; the count of these picks the layout.
				List list = (List) node.getConnectionManager().getServers().stream().filter(x -> x instanceof MongosDescription).collect(Collectors.toList());
				// cachedState records the current layout: true means submenus, false means plain
				// items, null means not built yet. The items are rebuilt when the layout has to
				// change, and the submenus are rebuilt on every showing with several mongos.
				if (menuBar.cachedState != null && list.size() > 1) {
					menuBar.cachedState = true;
					Menu chartsMenu;
					{
						// Index and text are read before dispose, because a disposed SWT widget
						// can no longer be queried; inserting the replacement at that index keeps
						// the menu order.
						final int index = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverChartsItem);
						final String text = menuBar.serverChartsItem.getText();
						menuBar.serverChartsItem.dispose();
						menuBar.serverChartsItem = new ActionMenuItem(parentMenu, SWT.CASCADE, index);

						// A cascade item shows nothing until a Menu is attached through setMenu;
						// the submenu starts empty and the loop below fills it.
						chartsMenu = new Menu(menuBar.serverChartsItem);
						menuBar.serverChartsItem.setText(text);
						menuBar.serverChartsItem.setMenu(chartsMenu);
					}
					Menu statusMenu;
					{
						final int index = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverStatusItem);
						final String text = menuBar.serverStatusItem.getText();
						menuBar.serverStatusItem.dispose();
						menuBar.serverStatusItem = new ActionMenuItem(parentMenu, SWT.CASCADE, index);

						statusMenu = new Menu(menuBar.serverStatusItem);
						menuBar.serverStatusItem.setText(text);
						menuBar.serverStatusItem.setMenu(statusMenu);
					}
					Menu buildInfoMenu;
					{
						final int index = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverBuildInfoItem);
						final String text = menuBar.serverBuildInfoItem.getText();
						menuBar.serverBuildInfoItem.dispose();
						menuBar.serverBuildInfoItem = new ActionMenuItem(parentMenu, SWT.CASCADE, index);

						buildInfoMenu = new Menu(menuBar.serverChartsItem);
						menuBar.serverBuildInfoItem.setText(text);
						menuBar.serverBuildInfoItem.setMenu(buildInfoMenu);
					}

					// Each mongos gets one push item in each submenu, labelled by toString and
					// bound to that ConnectionInfo; three mongos give three items per submenu.
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						ConnectionInfo next = (ConnectionInfo) iterator.next();
						MenuItem chartsItem = new MenuItem(chartsMenu, SWT.PUSH);
						chartsItem.setText(next.toString());
						chartsItem.addSelectionListener(new OpenServerChartsForListener(this, next));
						MenuItem statusItem = new MenuItem(statusMenu, SWT.PUSH);
						statusItem.setText(next.toString());
						statusItem.addSelectionListener(new OpenServerStatusForListener(this, next));
						MenuItem buildInfoItem = new MenuItem(buildInfoMenu, SWT.PUSH);
						buildInfoItem.setText(next.toString());
						buildInfoItem.addSelectionListener(new OpenServerInfoForListener(this, next));
					}
				} else if (menuBar.cachedState == null || (Boolean.TRUE.equals(menuBar.cachedState) && list.size() <= 1)) {
					menuBar.cachedState = false;
					{// server charts
						final int index = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverChartsItem);
						final String text = menuBar.serverChartsItem.getText();
						menuBar.serverChartsItem.dispose();
						menuBar.serverChartsItem = new ActionMenuItem(parentMenu, SWT.PUSH, index);
						menuBar.serverChartsItem.setText(text);
						menuBar.serverChartsItem.addSelectionListener(new OpenServerChartsListener(this));
					}

					{// server status
						final int index = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverStatusItem);
						final String text = menuBar.serverStatusItem.getText();
						menuBar.serverStatusItem.dispose();
						menuBar.serverStatusItem = new ActionMenuItem(parentMenu, SWT.PUSH, index);
						menuBar.serverStatusItem.setText(text);
						menuBar.serverStatusItem.addSelectionListener(new OpenServerStatusListener(this));
					}

					{// server build info
						final int index = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverBuildInfoItem);
						final String text = menuBar.serverBuildInfoItem.getText();
						menuBar.serverBuildInfoItem.dispose();
						menuBar.serverBuildInfoItem = new ActionMenuItem(parentMenu, SWT.PUSH, index);
						menuBar.serverBuildInfoItem.setText(text);
						menuBar.serverBuildInfoItem.addSelectionListener(new OpenServerInfoListener(this));
					}
				}
			}
		}
		// Enabling runs last so it covers whichever items were just created; charts also require
		// the JavaFX setting.
		menuBar.serverChartsItem.setEnabled(sessionReady && state.serverInfo && AppSettings.getInstance().isJavaFxEnabled());
		menuBar.serverStatusItem.setEnabled(sessionReady && state.serverInfo);
		menuBar.serverBuildInfoItem.setEnabled(sessionReady && state.serverInfo);
	}
}
