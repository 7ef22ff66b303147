package t3.utils.docsview.mongo;

import java.util.function.BiConsumer;
import java.util.function.Function;

import t3.utils.async.AsyncTask;

/**
 * Tells the caller how many documents an update query changed, or why it failed.
 */
class UpdateDocumentsCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final Function onSuccess;
    final BiConsumer onError;

    UpdateDocumentsCallback(DocsViewControllerMongo model, Function onSuccess, BiConsumer onError) {
        this.model = model;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void run() {
        if (hasError()) {
            onError.accept("Update Documents", getException());
        } else {
            // progress is the inherited count, so 3 gives "3 document(s) updated.". The value
            // returned by onSuccess is ignored.
            onSuccess.apply(progress + " document(s) updated.");
        }
    }
}
