package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks for, then kills the selected server operation.
 */
class KillOperationMenuListener extends SelectionAdapter {
    final CurrentOpsView panel;

    KillOperationMenuListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.killSelectedOperation();
    }
}
