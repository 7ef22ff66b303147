package t3.utils.docsview.mongo;

import java.util.function.BiConsumer;
import java.util.function.Function;

import t3.utils.async.AsyncTask;

/**
 * Tells the caller how many documents were removed, or why the removal failed.
 */
class RemoveDocumentsCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final Function onSuccess;
    final BiConsumer onError;

    RemoveDocumentsCallback(DocsViewControllerMongo model, Function onSuccess, BiConsumer onError) {
        this.model = model;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void run() {
        // No view is checked here; one of the two callbacks always runs.
        if (hasError()) {
            onError.accept("Remove Documents", getException());
        } else {
            // progress is reported as the number of removed documents.
            onSuccess.apply(progress + " document(s) removed.");
        }
    }
}
