/*
 * Connects the ViewListener callbacks to the panel: filling a context menu is delegated to
 * populateContextMenu, and hiding a menu clears the keyboard accelerator of every item.
 */
package app.utils.docsview;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.tablecolumns.ViewListener;

class MenuListenerAdapter implements ViewListener {

    final DocumentsViewBase panel;

    MenuListenerAdapter(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void fillContextMenu(Menu menu) {
        panel.populateContextMenu(menu);
    }

    @Override
    public void menuHidden(Menu menu) {
        MenuItem[] items = menu.getItems();
        // This loop is the same one ConnectionMenuRefreshListener runs when the tree menu is
        // hidden.
        for (MenuItem menuItem : items) {
            menuItem.setAccelerator(0);
        }
    }
}
