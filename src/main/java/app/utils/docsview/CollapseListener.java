package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that turns sorting off on the view whenever the control is selected.
 */
class CollapseListener extends SelectionAdapter {
    
    final DocumentsViewBase view;

    CollapseListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        view.openRemoveDialog(false);
    }   
    
}
