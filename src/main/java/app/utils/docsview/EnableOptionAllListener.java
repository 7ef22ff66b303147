/*
 * On selection, calls the tree view's expandOrCollapseSelected with true for both flags; it is the
 * only one of the three tree-view listeners that sets the second flag.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableOptionAllListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    EnableOptionAllListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.view.getTreeView().expandOrCollapseSelected(true, true);
    }
}
