/*
 * Selection listener that asks its view to copy the current selection in CopyMode.VALUE_AS_TEXT;
 * only the mode differs among the copy listeners.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyValueAsTextListener extends SelectionAdapter {
    final CurrentOpsView panel;

    CopyValueAsTextListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.copySelectionAs(CopyMode.VALUE_AS_TEXT);
    }
}
