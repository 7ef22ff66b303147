/*
 * Sends the end of a batch query back to the view on the UI thread. Each handler first releases
 * the task held for the selection, then ignores the outcome if that selection is no longer
 * current. On completion the view gets the result with the refresh flag, and its busy state is
 * cleared. On cancellation it gets the query state through onResultReady, and on error it gets
 * onResultError.
 */
package t3.utils.docsview.mongo;

import org.pmw.tinylog.Logger;

import app.utils.QueryState;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;
import t3.utils.r.cursor.BatchListener;

class QueryCallback implements BatchListener {
    
    final ProgressCallback view;
    final OperationHandle selection;
    final boolean refresh;

    final DocsViewControllerMongo model;
    
    QueryCallback(DocsViewControllerMongo model, ProgressCallback view, OperationHandle selection, boolean refresh) {
        this.model = model;
        this.view = view;
        this.selection = selection;
        this.refresh = refresh;
    }
    
    @Override
    public void onComplete(QueryState queryState) {
        view.asyncExecOnUiThread(()-> {
            model.releaseTask(selection);
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            // The state is tagged with this selection before onResult receives it.
            queryState.setSelection(selection);
            view.onResult(queryState, refresh);
            view.resetBusyState();
        });
    }
    
    @Override
    public void onCancelled(QueryState queryState) {
        view.asyncExecOnUiThread(()-> {
            Logger.debug("Query aborted");
            model.releaseTask(selection);
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            // Unlike completion, cancellation does not call resetBusyState here.
            view.onResultReady(queryState);
        });
    }
    
    @Override
    public void onError(QueryState queryState, Throwable e) {
        view.asyncExecOnUiThread(()-> {
            model.releaseTask(selection);
            // Only the error path checks disposal, and it does so before the current-operation
            // test.
            if(view.isDisposed()) {
                return;
            }
            if(!view.isCurrentOperation(selection)) {
                return;
            }
            view.onResultError(queryState, e);
        });
    }
}
