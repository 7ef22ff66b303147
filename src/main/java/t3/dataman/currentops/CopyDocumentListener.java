/*
 * Selection listener holding one view; each selection calls that view's copyDocuments, and the
 * event's contents are never read.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyDocumentListener extends SelectionAdapter {
    final CurrentOpsView panel;

    CopyDocumentListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected documents.
        panel.copyDocuments();
    }
}
