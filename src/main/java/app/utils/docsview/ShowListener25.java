package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener25 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener25(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Refreshes the panel's current view.
        panel.refresh();
    }
}
