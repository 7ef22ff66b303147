/*
 * Re-evaluates which toolbar buttons are enabled each time the user changes the selection in the
 * editor's tree.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeSelectionListener extends SelectionAdapter {
    final CollectionTreeEditor browser;

    TreeSelectionListener(CollectionTreeEditor browser) {
        this.browser = browser;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        browser.updateToolBar(browser.tree);
    }
}
