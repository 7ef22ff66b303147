package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handler for the "Update Dialog..." item: opens the update dialog for the selection.
 */
class UpdateDialogListener extends SelectionAdapter {
    
    final DocumentsViewBase view;

    UpdateDialogListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        view.openUpdateDialog(false);
    }
}
