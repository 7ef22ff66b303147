/*
 * Turns the end of a batch query into a single call of a two-argument callback. That call carries
 * either the first document or an exception, never both. Each handler moves to the UI thread and
 * releases the task held for the selection. It drops the outcome when the selection is no longer
 * the view's current operation. An empty result is reported as an error rather than as a null
 * document.
 */
package t3.utils.docsview.mongo;

import java.util.function.BiConsumer;

import app.utils.QueryState;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;
import t3.utils.r.cursor.BatchListener;

/**
 * Reports an error if no document was found.
 *
 */
class FindDocumentCallback implements BatchListener {
    
    final ProgressCallback view;
    final OperationHandle selection;
    /**
     * Called as (document, null) when a document is found, and as (null, error) when the result is
     * empty, the query is cancelled or it fails.
     */
    final BiConsumer callback;

    final DocsViewControllerMongo model;
    
    FindDocumentCallback(DocsViewControllerMongo model, ProgressCallback view, OperationHandle selection, BiConsumer callback) {
        this.model = model;
        this.view = view;
        this.selection = selection;
        this.callback = callback;
    }
    
    @Override
    public void onComplete(QueryState queryState) {
        view.asyncExecOnUiThread(()-> {
            // The release runs before the current-operation check, so a superseded task is still
            // freed even though its outcome is ignored.
            model.releaseTask(selection);
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            if(queryState.getResult().size() == 0) {
                callback.accept(null, new Exception("Document wasn't found."));
            } else {
                queryState.setSelection(selection);
                callback.accept(queryState.getResult().getDocument(0), null);                
            }
        });
    }
    
    @Override
    public void onCancelled(QueryState queryState) {
        view.asyncExecOnUiThread(()-> {
            model.releaseTask(selection);
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            callback.accept(null, new Exception("Query aborted"));
        });
    }
    
    @Override
    public void onError(QueryState queryState, Throwable e) {
        view.asyncExecOnUiThread(()-> {
            model.releaseTask(selection);
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            callback.accept(null, e);
        });
    }
}
