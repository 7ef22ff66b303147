package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected operations as documents.
 */
class CopyDocumentListener extends SelectionAdapter {
    final CurrentOpsView panel;

    CopyDocumentListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.copySelectedDocuments();
    }
}
