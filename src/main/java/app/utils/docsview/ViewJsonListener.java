/*
 * Forwards a selection event to the view's viewDocumentJson and keeps only the DocumentsViewBase
 * given to its constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewJsonListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    ViewJsonListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.viewDocumentJson();
    }
}
