package t3.utils.docsview.mongo;

import java.util.List;

import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;
import t3.utils.async.AsyncTask;
import t3.utils.docloc.CopyDirection;
import t3.utils.merge.DocumentMergeJob;

/**
 * Ends a copy of documents between two collections: reports the counts unless silent, and
 * reloads the view so that the copied documents show as synced.
 */
class CopyDocumentsCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final OperationHandle selection;
    final ProgressCallback view;
    final DocumentMergeJob job;
    final List selectedDocuments;
    final CopyDirection direction;
    final List staleDocuments;
    final boolean overwrite;
    final boolean silent;

    CopyDocumentsCallback(DocsViewControllerMongo model, OperationHandle selection, ProgressCallback view, DocumentMergeJob job,
            List selectedDocuments, CopyDirection direction, List staleDocuments, boolean overwrite, boolean silent) {
        this.model = model;
        this.selection = selection;
        this.view = view;
        this.job = job;
        this.selectedDocuments = selectedDocuments;
        this.direction = direction;
        this.staleDocuments = staleDocuments;
        this.overwrite = overwrite;
        this.silent = silent;
    }

    @Override
    public void run() {
        // The task is released first, so it is freed even when the view is gone or a newer
        // operation has taken over.
        model.releaseTask(selection);
        // Results for an operation the view no longer tracks are dropped, so an older copy cannot
        // override a newer one.
        if (view.isDisposed() || !view.isCurrentOperation(selection)) {
            return;
        }
        if (hasError()) {
            // Errors are shown even when silent.
            view.showExceptionWithRefresh("Copy Documents", getException());
            return;
        }
        if (!silent) {
            // For example, "8 of 10 document(s) copied, 2 skipped."
            view.showInfo("Copy Documents", progress + " of " + selectedDocuments.size() + " document(s) copied"
                    + (job.getSkipped() > 0 ? ", " + job.getSkipped() + " skipped." : "."));
        }
        // The view reloads even when silent.
        view.refresh();
    }
}
