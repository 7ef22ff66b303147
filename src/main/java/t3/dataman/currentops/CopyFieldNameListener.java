/*
 * Selection listener that asks its view to copy the current selection in CopyMode.FIELD_NAME; only
 * the mode differs among the copy listeners.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyFieldNameListener extends SelectionAdapter {
    final CurrentOpsView panel;

    CopyFieldNameListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.copySelectionAs(CopyMode.FIELD_NAME);
    }
}
