package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener26 extends SelectionAdapter {

    final DocumentsViewBase panel;

    ShowListener26(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Calls the panel's onEmptyHook.
        panel.onEmptyHook();
    }
}
