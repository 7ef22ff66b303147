/*
 * Rebuilds the tree's context menu each time it is shown, by calling populateMenu with the
 * editor's own tree and viewer and the menu given here.
 */
package app.utils.export;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {
    final Menu menu;
    final CollectionTreeEditor browser;

    MenuShownListener(CollectionTreeEditor browser, Menu menu) {
        this.browser = browser;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        browser.populateMenu(browser.tree, browser.treeViewer, menu);

    }
}
