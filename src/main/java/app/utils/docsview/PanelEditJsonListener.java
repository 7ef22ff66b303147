/*
 * Forwards a selection event to the DocumentsPanel's editJson and keeps only the panel supplied to
 * its constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelEditJsonListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelEditJsonListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.editJson();
    }
}
