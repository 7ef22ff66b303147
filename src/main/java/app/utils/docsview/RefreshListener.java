/*
 * Selection handler whose only action is to ask the documents view to refresh.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
    
    final DocumentsViewBase view;
        
    RefreshListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.refresh();
    }
}
