package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Uses CopyMode.FIELD; keep it equal to PanelSelectFieldListener's mode so both copy alike.
 */
class SelectFieldListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectFieldListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected field, just as PanelSelectFieldListener does.
        panel.copySelectionAs(CopyMode.FIELD);
    }
}
