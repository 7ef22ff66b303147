/*
 * Rebuilds the tree view's context menu each time it is shown and clears its item accelerators
 * when it is hidden; the menu is looked up through the panel's view on every event, not kept in a
 * field.
 */
package app.utils.docsview;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ConnectionMenuRefreshListener extends MenuAdapter {

    final DocumentsViewBase panel;

    ConnectionMenuRefreshListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void menuShown(MenuEvent e) {
        Menu connMenu = panel.view.getTreeView().getTreeMenu();
        MenuItem[] items = connMenu.getItems();
        // Every existing item is disposed first, so after this loop the menu holds only what
        // populateContextMenu adds for this showing.
        for (MenuItem menuItem : items) {
            menuItem.dispose();
        }
        panel.populateContextMenu(connMenu);
    }

    @Override
    public void menuHidden(MenuEvent e) {
        Menu connMenu = panel.view.getTreeView().getTreeMenu();
        MenuItem[] items = connMenu.getItems();
        // An accelerator of 0 removes each item's keyboard shortcut.
        for (MenuItem menuItem : items) {
            menuItem.setAccelerator(0);
        }
    }
}
