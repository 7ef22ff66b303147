package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener8 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener8(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected value from the panel.
        panel.copyValue();
    }
}
