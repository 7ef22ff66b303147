/*
 * Selection listener that clears the view's operations and then refreshes it, the same two steps
 * as the after-select listener.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadListener extends SelectionAdapter {
    final CurrentOpsView panel;

    ReloadListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.clearOperations();
        panel.refresh();
    }
}
