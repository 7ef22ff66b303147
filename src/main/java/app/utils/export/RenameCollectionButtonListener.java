/*
 * Toolbar listener that runs renameCollection on the editor's own tree and viewer when the Rename
 * Collection button, enabled only for added collections, is pressed.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameCollectionButtonListener extends SelectionAdapter {
    final CollectionTreeEditor browser;

    RenameCollectionButtonListener(CollectionTreeEditor browser) {
        this.browser = browser;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        browser.renameCollection(browser.tree, browser.treeViewer);
    }
}
