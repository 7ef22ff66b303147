package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the selected operation as JSON.
 */
class ViewJsonListener extends SelectionAdapter {
    final CurrentOpsView panel;

    ViewJsonListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.viewDocumentJson();
    }
}
