package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Steps into the selected column of the selected row.
 */
class StepIntoColumnListener extends SelectionAdapter {
    final CurrentOpsView panel;

    StepIntoColumnListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.stepInto(false);
    }
}
