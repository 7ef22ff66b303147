/*
 * On selection, calls the tree view's expandOrCollapseSelected with false for both flags;
 * EnableOptionListener passes true, false and EnableOptionAllListener passes true, true.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisableOptionListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    DisableOptionListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.view.getTreeView().expandOrCollapseSelected(false, false);
    }
}
