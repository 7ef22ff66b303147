/*
 * Places the first document of a finished query into the view in place of a given node. On the UI
 * thread, every handler releases the selection's task and stops if the selection is stale.
 * Completion replaces the field with the first returned document. If nothing came back, it reports
 * an error naming the id through showExceptionWithRefresh. Completion and error check disposal and
 * clear the busy state. Cancellation clears the busy state without the disposal check.
 */
package t3.utils.docsview.mongo;

import app.utils.QueryState;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;
import app.utils.document.RootDocument;
import t3.utils.r.cursor.BatchListener;

class RetrieveDocumentCallback implements BatchListener {
    
    final ProgressCallback view;
    final OperationHandle selection;
    final RootDocument field;
    /**
     * Read only to build the not-found message through toString, so a null id would throw
     * NullPointerException on that path.
     */
    final Object id;

    final DocsViewControllerMongo model;
    
    RetrieveDocumentCallback(DocsViewControllerMongo model, ProgressCallback view, OperationHandle selection, RootDocument field, Object id) {
        this.model = model;
        this.view = view;
        this.selection = selection;
        this.field = field;
        this.id = id;
    }
    
    @Override
    public void onComplete(QueryState queryState) {
        view.asyncExecOnUiThread(()-> {
            model.releaseTask(selection);
            if(view.isDisposed()) {
                return;
            }
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            if(queryState.getResult().size() > 0) {
                queryState.setSelection(selection);
                // The cast assumes the result holds RootDocument instances; any other type throws
                // ClassCastException.
                view.onDocumentReplaced(field, (RootDocument) queryState.getResult().getDocuments().get(0));
            } else {
                String msg = "Failed to retrieve document with id '" + id.toString() + "'";
                view.showExceptionWithRefresh("Failed to retrieve document", new Exception(msg));
            }
            view.resetBusyState();
        });
    }
    
    @Override
    public void onCancelled(QueryState queryState) {
        view.asyncExecOnUiThread(()-> {
            model.releaseTask(selection);
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            view.resetBusyState();
        });
    }
    
    @Override
    public void onError(QueryState queryState, Throwable e) {
        view.asyncExecOnUiThread(()-> {
            model.releaseTask(selection);
            if(view.isDisposed()) {
                return;
            }
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            view.showExceptionWithRefresh("Failed to retrieve documents", e);
            view.resetBusyState();
        });
    }
}
