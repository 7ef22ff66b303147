/*
 * Forwards a selection event to the DocumentsPanel's refresh method and keeps only the panel
 * passed to its constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelRefreshListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelRefreshListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.refresh();
    }
}
