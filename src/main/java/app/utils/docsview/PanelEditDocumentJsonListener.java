/*
 * Forwards a selection event to the DocumentsPanel's editDocumentJson; PanelEditJsonListener is a
 * separate listener that calls editJson instead.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelEditDocumentJsonListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelEditDocumentJsonListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.editDocumentJson();
    }
}
