/*
 * Handles a change of view type: it ends any edit, reads the chosen ViewKind from the view and
 * switches to it, then makes one capability call on the view that depends on the kind.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewTypeListener extends SelectionAdapter {
    
    final DocumentsViewBase view;

    ViewTypeListener(DocumentsViewBase view) {
        this.view = view;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        view.finishEditing();
        final ViewKind viewKind = view.getViewType();
        view.switchViewType(viewKind);

        // TREE calls canEdit, TABLE calls canDelete and JSON calls canPaste.
        switch(viewKind) {
            case TREE:
                view.canEdit();
                break;
            case TABLE:
                view.canDelete();
                break;
            case JSON:
                view.canPaste();
                break;
                
            // Reached only if ViewKind gains a constant that has no case here.
            default:
                // do nothing, we have no other view types
        } 
    }    
    
}
