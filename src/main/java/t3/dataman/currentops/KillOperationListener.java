/*
 * Selection listener that calls killSelectedOperation on the view it was built with; the event's
 * contents are not used.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class KillOperationListener extends SelectionAdapter {
    final CurrentOpsView panel;

    KillOperationListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.killSelectedOperation();
    }
}
