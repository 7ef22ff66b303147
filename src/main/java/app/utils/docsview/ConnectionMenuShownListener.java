/*
 * When the JSON view's context menu is shown, passes that menu to the panel's populateContextMenu;
 * hiding the menu triggers nothing here.
 */
package app.utils.docsview;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class ConnectionMenuShownListener extends MenuAdapter {

    final DocumentsViewBase panel;

    ConnectionMenuShownListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void menuShown(MenuEvent e) {
        Menu connMenu = panel.view.getJsonView().getContextMenu();
        panel.populateContextMenu(connMenu);
    }
}
