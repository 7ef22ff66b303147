/*
 * Selection listener holding one view; each selection calls that view's deleteCurrentDocument, and
 * the event's contents are never read.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class KillOperationMenuListener extends SelectionAdapter {
    final CurrentOpsView panel;

    KillOperationMenuListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Kills the selected operation (the view's delete-document action).
        panel.deleteCurrentDocument();
    }
}
