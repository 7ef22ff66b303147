package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener10 extends SelectionAdapter {

    final DocumentsViewBase panel;

    ShowListener10(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Collapses every node in the panel's view.
        panel.collapseAll();
    }
}
