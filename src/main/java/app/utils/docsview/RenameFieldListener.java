package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the dialog to rename the selected field.
 */
class RenameFieldListener extends SelectionAdapter {
    final DocumentsViewBase view;

    RenameFieldListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // DocumentsViewBase counterpart of PanelRenameFieldListener, which calls
        // renameSelectedField on a DocumentsPanel.
        view.openRenameFieldDialog();
    }
}
