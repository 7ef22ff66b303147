/*
 * Forwards a selection event to the DocumentsPanel's renameSelectedField and keeps no state
 * besides the panel supplied to its constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelRenameFieldListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelRenameFieldListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Opens the dialog to rename the selected field.
        panel.renameSelectedField();
    }
}
