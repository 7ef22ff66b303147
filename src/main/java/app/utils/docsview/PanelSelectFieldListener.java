/*
 * Forwards a selection event to the DocumentsPanel's copySelectionAs with CopyMode.FIELD, the same
 * method the DocumentsViewBase copy listeners call with other modes.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelSelectFieldListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelSelectFieldListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected field, just as SelectFieldListener does.
        panel.copySelectionAs(CopyMode.FIELD);
    }
}
