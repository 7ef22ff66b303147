/*
 * Context-menu action that runs createCollection on the tree and viewer captured when the menu was
 * built; it is offered only for a database or a collections folder.
 */
package app.utils.export;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class NewCollectionMenuListener extends SelectionAdapter {

    final Tree tree;
    final TreeViewer viewer;
    final CollectionTreeEditor browser;

    NewCollectionMenuListener(CollectionTreeEditor browser, Tree tree, TreeViewer viewer) {
        this.browser = browser;
        this.tree = tree;
        this.viewer = viewer;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        browser.createCollection(tree, viewer);

    }
}
