/*
 * On selection, runs the inherited SelectionAdapter handler, which does nothing, then clears the
 * view's operations before refreshing it.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshAfterSelectListener extends SelectionAdapter {
    final CurrentOpsView panel;

    RefreshAfterSelectListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        panel.clearOperations();
        panel.refresh();
    }
}
