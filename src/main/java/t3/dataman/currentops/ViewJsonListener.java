/*
 * Selection listener holding one view; each selection calls that view's viewJson, and the event's
 * contents are never read.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewJsonListener extends SelectionAdapter {
    final CurrentOpsView panel;

    ViewJsonListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Delegates to the panel's viewJson action.
        panel.viewJson();
    }
}
