/*
 * Handles the outcome recorded in this AsyncTask, provided the view is not disposed. On failure it
 * shows an error dialog, sets the node's value to the stored value and passes the node to
 * onFieldAdded. On success it syncs the node, but only when the view is a SyncTarget. The busy
 * state is cleared in either case.
 */
package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;
import t3.utils.docloc.SyncTarget;

class SetValueCallback extends AsyncTask {
    final ProgressCallback view;
    final DocumentNode field;
    final Object value;
    final DocsViewControllerMongo model;
    
    SetValueCallback(DocsViewControllerMongo model, ProgressCallback view, DocumentNode field, Object value) {
        this.model = model;
        this.view = view;
        this.field = field;
        this.value = value;
    }
    
    @Override
    public void run() {
        if(view.isDisposed()) {
            return;
        }
        if(hasError()) {
            view.showErrorDialog("Failed to set value", null, getException());
            field.setValue(value);
            view.onFieldAdded(field);
        } else {
            if(view instanceof SyncTarget) {
                ((SyncTarget)view).syncNode(field);
            }
        }
        view.resetBusyState();
    }
}
