/*
 * Passes the current selection state of panel.readOnlyItem to applyReadOnly, so the mode follows
 * whatever state that item shows when the event fires.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleOptionListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    ToggleOptionListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.applyReadOnly(panel.readOnlyItem.getSelection());
    }
}
