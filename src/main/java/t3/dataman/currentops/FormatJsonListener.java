package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FormatJsonListener extends SelectionAdapter {
    final CurrentOpsView panel;

    FormatJsonListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the panel to JSON display.
        // The paste hook switches this view to JSON.
        panel.canPaste();
    }
}
