package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hides the embedded fields of every column.
 */
class HideAllEmbeddedFieldsListener extends SelectionAdapter {
    final CurrentOpsView panel;

    HideAllEmbeddedFieldsListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Applies to all columns at once; the per-column toggle is ToggleEmbeddedFieldsListener.
        panel.hideAllEmbeddedFields();
    }
}
