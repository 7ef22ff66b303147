package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener5 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener5(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Deletes the selected node, the same action ShowListener3 performs.
        panel.deleteNode();
    }
}
