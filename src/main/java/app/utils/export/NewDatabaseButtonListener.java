/*
 * Toolbar listener that runs the editor's createDatabase on the editor's own tree and viewer when
 * the Add Database button is pressed.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewDatabaseButtonListener extends SelectionAdapter {
    final CollectionTreeEditor browser;

    NewDatabaseButtonListener(CollectionTreeEditor browser) {
        this.browser = browser;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        browser.createDatabase(browser.tree, browser.treeViewer);
    }
}
