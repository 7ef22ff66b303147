package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Takes the first or last element out of the shown array once the database has popped it.
 */
class PopElementCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final boolean removeLast;
    final ArrayNode array;
    final String errorText;

    PopElementCallback(DocsViewControllerMongo model, ProgressCallback view, boolean removeLast, ArrayNode array, String errorText) {
        this.model = model;
        this.view = view;
        this.removeLast = removeLast;
        this.array = array;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        // Once the view is closed, the shown array is left as it is.
        if (view.isDisposed()) {
            return;
        }
        if (hasError()) {
            view.showErrorDialog(errorText, null, getException());
        } else {
            // Either call may return null, for an array that is already empty on screen.
            DocumentNode removed = removeLast ? array.removeLast() : array.removeFirst();
            // Renumbering keeps the shown element keys equal to their new positions, as in the
            // stored array.
            array.renumberElements();
            if (removed != null) {
                view.onFieldRemoved(removed);
            }
        }
        view.resetBusyState();
    }
}
