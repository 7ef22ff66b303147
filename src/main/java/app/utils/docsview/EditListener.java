/*
 * Selection handler that asks the shared documents view to begin editing; it keeps no state beyond
 * that view.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditListener extends SelectionAdapter {
    
    final DocumentsViewBase view;

    EditListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        view.beginEdit();
    }
}
