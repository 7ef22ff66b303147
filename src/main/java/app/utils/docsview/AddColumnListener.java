package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddColumnListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    AddColumnListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Cancels the edit that is in progress.
        panel.cancelEdit();
    }
}
