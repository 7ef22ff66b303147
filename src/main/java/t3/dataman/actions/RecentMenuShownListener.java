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

/**
 * Rebuilds the server charts, status and build info items each time the menu opens, depending on
 * how many mongos servers the selected connection has.
 */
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
		MenuState stateServer = menuBar.appWindow.getConnectionTree().getServerMenuState();
		MenuState state = menuBar.appWindow.getConnectionTree().getMenuState();
		boolean sessionReady = menuBar.isSessionReady();
		// The top item needs both a ready session and the server state's flag.
		topItem.setEnabled(sessionReady && stateServer.add);

		ConnectionTreePane tree = menuBar.appWindow.getConnectionTree();
		// The rebuild only happens when the tree has items and something is selected; otherwise
		// the existing items are kept and only re-enabled below.
		if (tree.getTree().getItems().length > 0) {
			if (tree.getSelection().length > 0) {
				Object[] os = Arrays.stream(tree.getSelection()).map(Widget::getData).toArray();
				TreeNode node = null;
				if (os.length > 0)
					node = (TreeNode) os[0];
				// Keeps only mongos servers; more than one of them switches the three items into
				// submenus listing each server.
				List list = (List) node.getConnectionManager().getServers().stream().filter(x -> x instanceof MongosDescription).collect(Collectors.toList());
				// cachedState records the current layout: true means submenus, false means plain
				// items, null means not built yet. The items are rebuilt when the layout has to
				// change, and the submenus are rebuilt on every showing with several mongos.
				if (menuBar.cachedState != null && list.size() > 1) {
					menuBar.cachedState = true;
					Menu new1;
					{
						// Capture the position and label before disposing, so the replacement
						// cascade item takes the same place and text.
						final int index1 = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverChartsItem);
						final String text1 = menuBar.serverChartsItem.getText();
						menuBar.serverChartsItem.dispose();
						menuBar.serverChartsItem = new ActionMenuItem(parentMenu, SWT.CASCADE, index1);

						new1 = new Menu(menuBar.serverChartsItem);
						menuBar.serverChartsItem.setText(text1);
						menuBar.serverChartsItem.setMenu(new1);
					}
					Menu new2;
					{
						final int index2 = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverStatusItem);
						final String text2 = menuBar.serverStatusItem.getText();
						menuBar.serverStatusItem.dispose();
						menuBar.serverStatusItem = new ActionMenuItem(parentMenu, SWT.CASCADE, index2);

						new2 = new Menu(menuBar.serverStatusItem);
						menuBar.serverStatusItem.setText(text2);
						menuBar.serverStatusItem.setMenu(new2);
					}
					Menu menu1;
					{
						final int index2 = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverBuildInfoItem);
						final String text2 = menuBar.serverBuildInfoItem.getText();
						menuBar.serverBuildInfoItem.dispose();
						menuBar.serverBuildInfoItem = new ActionMenuItem(parentMenu, SWT.CASCADE, index2);

						menu1 = new Menu(menuBar.serverChartsItem);
						menuBar.serverBuildInfoItem.setText(text2);
						menuBar.serverBuildInfoItem.setMenu(menu1);
					}

					// One entry per mongos is added to each of the three submenus, each bound to
					// that server's connection.
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						ConnectionInfo next = (ConnectionInfo) iterator.next();
						MenuItem item1 = new MenuItem(new1, SWT.PUSH);
						item1.setText(next.toString());
						item1.addSelectionListener(new OpenServerChartsForListener(this, next));
						MenuItem item2 = new MenuItem(new2, SWT.PUSH);
						item2.setText(next.toString());
						item2.addSelectionListener(new OpenServerStatusForListener(this, next));
						MenuItem item3 = new MenuItem(menu1, SWT.PUSH);
						item3.setText(next.toString());
						item3.addSelectionListener(new OpenServerInfoForListener(this, next));
					}
				} else if (menuBar.cachedState == null || (Boolean.TRUE.equals(menuBar.cachedState) && list.size() <= 1)) {
					menuBar.cachedState = false;
					{// server charts
						final int index12 = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverChartsItem);
						final String text1 = menuBar.serverChartsItem.getText();
						menuBar.serverChartsItem.dispose();
						menuBar.serverChartsItem = new ActionMenuItem(parentMenu, SWT.PUSH, index12);
						menuBar.serverChartsItem.setText(text1);
						menuBar.serverChartsItem.addSelectionListener(new OpenServerChartsListener(this));
					}

					{// server status
						final int index13 = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverStatusItem);
						final String text3 = menuBar.serverStatusItem.getText();
						menuBar.serverStatusItem.dispose();
						menuBar.serverStatusItem = new ActionMenuItem(parentMenu, SWT.PUSH, index13);
						menuBar.serverStatusItem.setText(text3);
						menuBar.serverStatusItem.addSelectionListener(new OpenServerStatusListener(this));
					}

					{// server build info
						final int index14 = Arrays.asList(parentMenu.getItems()).indexOf(menuBar.serverBuildInfoItem);
						final String text2 = menuBar.serverBuildInfoItem.getText();
						menuBar.serverBuildInfoItem.dispose();
						menuBar.serverBuildInfoItem = new ActionMenuItem(parentMenu, SWT.PUSH, index14);
						menuBar.serverBuildInfoItem.setText(text2);
						menuBar.serverBuildInfoItem.addSelectionListener(new OpenServerInfoListener(this));
					}
				}
			}
		}
		// Applied on every showing. Charts additionally require the server charts setting to be
		// on.
		menuBar.serverChartsItem.setEnabled(sessionReady && state.serverInfo && AppSettings.getInstance().isJavaFxEnabled());
		menuBar.serverStatusItem.setEnabled(sessionReady && state.serverInfo);
		menuBar.serverBuildInfoItem.setEnabled(sessionReady && state.serverInfo);
	}
}
