package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Steps into the selected row's node on its own.
 */
class StepIntoIndividuallyListener extends SelectionAdapter {
    final CurrentOpsView panel;

    StepIntoIndividuallyListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.stepInto(true);
    }
}
