/*
 * Shows a popup menu of close actions for the closable tab under the pointer: close that tab, the
 * other tabs, the tabs to its left or right, or all tabs. The menu is built fresh on every event.
 * The other-tabs, left and right actions first check that each closable tab they would close is
 * loaded. If any is not, they close nothing, so those tabs are never partly closed. Those actions
 * also skip tabs without a close button.
 */
package t3.utils.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

import app.utils.TabUtils;
import t3.utils.gui.ActionMenuItem;

final class TabContextMenuListener implements Listener {
    final CTabFolder folder;

    TabContextMenuListener(CTabFolder folder) {
        this.folder = folder;
    }

    public void handleEvent(Event event) {
        // Event coordinates are relative to the display, so they are mapped into folder
        // coordinates before the hit test.
        Point eventPoint = event.display.map(null, folder, new Point(event.x, event.y));
        CTabItem tabItem = folder.getItem(eventPoint);
        // No menu appears over empty space or over a tab without a close button.
        if (tabItem == null || !tabItem.getShowClose()) {
            return;
        }

        Menu menu = new Menu(folder.getShell(), SWT.POP_UP);
        ActionMenuItem.create("&Close Tab", menu, selected -> {
            // The tab is checked again when the item is chosen, since it can change while the menu
            // is open.
            if (SwtUtils.isTabLoaded(tabItem) && tabItem.getShowClose()) {
                tabItem.dispose();
            }
        }).setEnabled(tabItem.getShowClose());

        ActionMenuItem.create("Close &Other Tabs", menu, selected -> {
            for (CTabItem item : folder.getItems()) {
                // First pass: if any other closable tab is not loaded, return without closing
                // anything.
                if (item == tabItem || !item.getShowClose() || SwtUtils.isTabLoaded(item)) {
                    continue;
                }
                return;
            }

            // Second pass: dispose every other closable tab, now known to be loaded.
            for (CTabItem item : folder.getItems()) {
                if (item == tabItem || !item.getShowClose()) {
                    continue;
                }

                item.dispose();
            }
        }).setEnabled(folder.getItemCount() > 1);
        ActionMenuItem.create("Close Tabs to the &Left", menu, selected -> {
            // Follows the same check-then-dispose pattern as Close Other Tabs, over the tabs
            // TabUtils returns to the left.
            List<CTabItem> tabs = TabUtils.getCloseableTabsToLeft(tabItem);
            for (CTabItem item : tabs) {
                if (!item.getShowClose() || SwtUtils.isTabLoaded(item)) {
                    continue;
                }
                return;
            }

            for (CTabItem item : tabs) {
                if (item.getShowClose()) {
                    item.dispose();
                }
            }
        }).setEnabled(TabUtils.getCloseableTabsToLeft(tabItem).size() > 0);
        ActionMenuItem.create("Close Tabs to the &Right", menu, selected -> {
            // Follows the same check-then-dispose pattern over the tabs TabUtils returns to the
            // right.
            List<CTabItem> tabs = TabUtils.getCloseableTabsToRight(tabItem);
            for (CTabItem item : tabs) {
                if (!item.getShowClose() || SwtUtils.isTabLoaded(item)) {
                    continue;
                }
                return;
            }

            for (CTabItem item : tabs) {
                if (item.getShowClose()) {
                    item.dispose();
                }
            }
        }).setEnabled(TabUtils.getCloseableTabsToRight(tabItem).size() > 0);
        ActionMenuItem.create("Close &All Tabs", menu, (selected) -> {
            SwtUtils.closeClosableTabs(folder);
        }).setEnabled(folder.getItemCount() > 1);
        SwtUtils.showContextMenu(menu);
    }
}
