package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that always turns editing off, returning the view to read-only display.
 */
class ViewSelectionListener extends SelectionAdapter {
    
    final DocumentsViewBase view;

    ViewSelectionListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        view.openUpdateDialog(false);
    }
}
