package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FormatRawListener extends SelectionAdapter {
    final CurrentOpsView panel;

    FormatRawListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the panel to raw display.
        // The edit hook switches this view to the tree.
        panel.canEdit();
    }
}
