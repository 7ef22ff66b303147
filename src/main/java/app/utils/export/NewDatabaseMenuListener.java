/*
 * Context-menu action that runs createDatabase on the tree and viewer captured when the menu was
 * built; populateMenu offers it only for a connection node.
 */
package app.utils.export;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class NewDatabaseMenuListener extends SelectionAdapter {
    final Tree tree;
    final TreeViewer viewer;
    final CollectionTreeEditor browser;


    NewDatabaseMenuListener(CollectionTreeEditor browser, Tree tree, TreeViewer viewer) {
        this.browser = browser;
        this.tree = tree;
        this.viewer = viewer;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        browser.createDatabase(tree, viewer);

    }
}
