/*
 * Gives a selection one of two outcomes based on the panel's dirty flag: when it is set, the
 * panel's onLayoutChanged runs; otherwise an information dialog says the current server-side
 * operation cannot be cancelled.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class CancelOperationListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    CancelOperationListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (panel.dirty) {
            panel.onLayoutChanged();
        } else {
            Dialogs.openInformation(panel.getShell(), "Cancel operation", "The current server-side operation cannot be cancelled.");
        }
    }
}
