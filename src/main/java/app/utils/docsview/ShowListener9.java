package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener9 extends SelectionAdapter {

    final DocumentsViewBase panel;

    ShowListener9(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Cancels the edit that is in progress.
        panel.cancelEdit();
    }
}
