package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Leaves the column that was stepped into.
 */
class StepOutListener extends SelectionAdapter {
    final CurrentOpsView panel;

    StepOutListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.stepOutOfColumn();
    }
}
