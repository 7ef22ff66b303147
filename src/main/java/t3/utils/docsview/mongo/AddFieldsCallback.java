package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import t3.utils.async.AsyncTask;

/**
 * Reports a field added to several documents and reloads the view.
 */
class AddFieldsCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final String errorText;
    final String path;

    AddFieldsCallback(DocsViewControllerMongo model, ProgressCallback view, String errorText, String path) {
        this.model = model;
        this.view = view;
        this.errorText = errorText;
        this.path = path;
    }

    @Override
    public void run() {
        // A closed view gets no message, no reset and no reload.
        if (view.isDisposed()) {
            return;
        }
        if (hasError()) {
            view.showErrorDialog(errorText, "Could not add " + path, getException());
        } else {
            // errorText titles both the error and the info message.
            view.showInfo(errorText, "Field " + path + " added to " + progress + " document(s).");
        }
        // The view is idle again before it reloads, or the reload is refused as busy.
        view.resetBusyState();
        view.refresh();
    }
}
