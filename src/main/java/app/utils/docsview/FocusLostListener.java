/*
 * When the watched control loses focus, ends any edit on the view and stores the entered page size
 * without reloading the page.
 */
package app.utils.docsview;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostListener extends FocusAdapter {
    
    final DocumentsViewBase view;

    FocusLostListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void focusLost(FocusEvent e) {
        view.finishEditing();
        view.pageSize = view.readPageSize();
    }
}
