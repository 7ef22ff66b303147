package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handler for the "Remove Dialog..." item: opens the remove dialog for the selection.
 */
class RemoveDialogListener extends SelectionAdapter {
    
    final DocumentsViewBase view;

    RemoveDialogListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Passes false to openRemoveDialog; UpdateDialogListener passes the same flag to its
        // dialog.
        view.openRemoveDialog(false);
    }   
    
}
