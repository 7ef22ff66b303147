package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener26 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener26(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Calls the panel's onEmptyHook.
        panel.onEmptyHook();
    }
}
