/*
 * Toolbar listener that runs removeDatabase on the editor's own tree and viewer when the Remove
 * Database button, enabled only for added databases, is pressed.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDatabaseButtonListener extends SelectionAdapter {
    final CollectionTreeEditor browser;

    RemoveDatabaseButtonListener(CollectionTreeEditor browser) {
        this.browser = browser;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        browser.removeDatabase(browser.tree, browser.treeViewer);
    }
}
