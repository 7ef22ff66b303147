/*
 * Selection listener that only calls the view's refresh, without first clearing its operations as
 * the reload listener does.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshOnlyListener extends SelectionAdapter {
    final CurrentOpsView panel;

    RefreshOnlyListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.refresh();
    }
}
