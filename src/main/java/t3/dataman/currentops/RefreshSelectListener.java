/*
 * Runs the inherited SelectionAdapter handler, which does nothing, then refreshes the view; its
 * operations are not cleared first.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectListener extends SelectionAdapter {
    final CurrentOpsView panel;

    RefreshSelectListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        panel.refresh();
    }
}
