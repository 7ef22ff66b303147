package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows or hides the embedded fields of the selected column.
 */
class ToggleEmbeddedFieldsListener extends SelectionAdapter {
    final CurrentOpsView panel;

    ToggleEmbeddedFieldsListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.toggleEmbeddedFields();
    }
}
