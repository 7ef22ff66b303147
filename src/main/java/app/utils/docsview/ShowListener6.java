package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener6 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener6(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Pastes the clipboard value into the panel.
        panel.pasteValue();
    }
}
