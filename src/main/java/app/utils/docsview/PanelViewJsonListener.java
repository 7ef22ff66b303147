/*
 * Forwards a selection event to the DocumentsPanel's viewJson; ViewJsonListener instead calls
 * viewDocumentJson on a DocumentsViewBase.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelViewJsonListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelViewJsonListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Shows the selected document as JSON.
        panel.viewJson();
    }
}
