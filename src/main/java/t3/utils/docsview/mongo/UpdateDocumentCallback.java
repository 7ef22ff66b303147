/*
 * Does nothing once the view is disposed. On success it passes field and results[0] to
 * onDocumentReplaced, and on failure it shows the recorded exception through
 * showExceptionWithRefresh. The busy state is cleared afterwards in either case.
 */
package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.RootDocument;
import t3.utils.async.AsyncTask;

/**
 * Reports the result of a document update to the view.
 */
class UpdateDocumentCallback extends AsyncTask {
    
    final ProgressCallback view;
    final RootDocument field;
    /**
     * Read at index 0 only on success, so it must be filled before run; on error its contents are
     * ignored.
     */
    final RootDocument[] results;
    final DocsViewControllerMongo model;
    
    UpdateDocumentCallback(DocsViewControllerMongo model, ProgressCallback view, RootDocument field, RootDocument[] results) {
        this.model = model;
        this.view = view;
        this.field = field;
        this.results = results;
    }
    
    @Override
    public void run() {
        if(view.isDisposed()) {
            return;
        }
        if(!hasError()) {
            view.onDocumentReplaced(field, results[0]);
        } else {
            view.showExceptionWithRefresh("Updating Document", getException());
        }
        view.resetBusyState();
    }
}
