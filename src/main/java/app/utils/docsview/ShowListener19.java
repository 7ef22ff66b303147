package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener19 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener19(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Opens the selected document for editing.
        panel.editDocumentJson();
    }
}
