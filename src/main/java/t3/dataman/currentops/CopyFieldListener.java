/*
 * Selection listener that asks its view to copy the current selection in CopyMode.FIELD; the
 * event's contents are not read.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyFieldListener extends SelectionAdapter {
    final CurrentOpsView panel;

    CopyFieldListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.copySelectionAs(CopyMode.FIELD);
    }
}
