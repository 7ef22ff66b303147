/*
 * Selection listener that forwards each selection to expandAll on the view it was built with,
 * ignoring the event.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandAllListener extends SelectionAdapter {
    final CurrentOpsView panel;

    ExpandAllListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.expandAll();
    }
}
