/*
 * Selection listener that forwards each selection to collapseAll on the view it was built with,
 * ignoring the event.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollapseAllListener extends SelectionAdapter {
    final CurrentOpsView panel;

    CollapseAllListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.collapseAll();
    }
}
