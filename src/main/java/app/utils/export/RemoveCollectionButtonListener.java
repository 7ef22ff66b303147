/*
 * Toolbar listener that runs removeCollection on the editor's own tree and viewer when the Remove
 * Collection button, enabled only for added collections, is pressed.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveCollectionButtonListener extends SelectionAdapter {
    final CollectionTreeEditor browser;

    RemoveCollectionButtonListener(CollectionTreeEditor browser) {
        this.browser = browser;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        browser.removeCollection(browser.tree, browser.treeViewer);
    }
}
