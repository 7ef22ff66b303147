package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FormatTableListener extends SelectionAdapter {
    final CurrentOpsView panel;

    FormatTableListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the panel to table display.
        // The delete hook switches this view to the table.
        panel.canDelete();
    }
}
