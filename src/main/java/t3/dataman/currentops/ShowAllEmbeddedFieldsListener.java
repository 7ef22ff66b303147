package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the embedded fields of every column.
 */
class ShowAllEmbeddedFieldsListener extends SelectionAdapter {
    final CurrentOpsView panel;

    ShowAllEmbeddedFieldsListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.showAllEmbeddedFields();
    }
}
