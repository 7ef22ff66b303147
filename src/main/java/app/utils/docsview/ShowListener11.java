package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener11 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener11(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Selects every item in the panel's view.
        panel.selectAll();
    }
}
