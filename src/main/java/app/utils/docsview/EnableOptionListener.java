/*
 * On selection, calls the tree view's expandOrCollapseSelected with the first flag true and the
 * second flag false, reaching the tree through the panel's view.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableOptionListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    EnableOptionListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.view.getTreeView().expandOrCollapseSelected(true, false);
    }
}
