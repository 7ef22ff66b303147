/*
 * Toolbar listener that runs the editor's createCollection on the editor's own tree and viewer
 * whenever the Add Collection button is pressed.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddCollectionButtonListener extends SelectionAdapter {
    final CollectionTreeEditor browser;

    AddCollectionButtonListener(CollectionTreeEditor browser) {
        this.browser = browser;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        browser.createCollection(browser.tree, browser.treeViewer);
    }
}
