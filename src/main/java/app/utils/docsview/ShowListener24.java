package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener24 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener24(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Removes the selected document.
        panel.selectAll();
    }
}
