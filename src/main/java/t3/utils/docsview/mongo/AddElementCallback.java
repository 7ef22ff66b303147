package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Shows an element pushed to an array once the database has added it.
 */
class AddElementCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final ArrayNode array;
    final DocumentNode element;
    final String errorText;

    AddElementCallback(DocsViewControllerMongo model, ProgressCallback view, ArrayNode array, DocumentNode element, String errorText) {
        this.model = model;
        this.view = view;
        this.array = array;
        this.element = element;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        // A closed view is left alone, and its busy state is not reset.
        if (view.isDisposed()) {
            return;
        }
        if (hasError()) {
            view.showErrorDialog(errorText, null, getException());
        } else {
            // The node joins the array only after the database accepted the push, so the tree
            // matches what is stored.
            array.append(element);
            view.onFieldAdded(element);
        }
        // Reached on success and on error alike.
        view.resetBusyState();
    }
}
