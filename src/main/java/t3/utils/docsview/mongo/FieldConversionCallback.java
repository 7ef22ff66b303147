package t3.utils.docsview.mongo;

import java.util.List;

import app.utils.docsview.ProgressCallback;
import t3.utils.async.AsyncTask;

/**
 * Reports a field type conversion once all its updates have run, and reloads the view.
 */
class FieldConversionCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    /**
     * Only the size of this list is used, as the number of updates that ran.
     */
    final List tasks;
    final int count;
    final String errorText;
    final String keyPath;

    FieldConversionCallback(DocsViewControllerMongo model, ProgressCallback view, List tasks, int count, String errorText,
            String keyPath) {
        this.model = model;
        this.view = view;
        this.tasks = tasks;
        this.count = count;
        this.errorText = errorText;
        this.keyPath = keyPath;
    }

    @Override
    public void run() {
        // Once the view is closed, no dialog is shown and nothing is reloaded.
        if (view.isDisposed()) {
            return;
        }
        // A failure and a success both end by clearing the busy state and reloading, after the
        // message.
        if (hasError()) {
            view.showErrorDialog(errorText, "Could not convert " + keyPath, getException());
        } else {
            view.showInfo(errorText, count + " document(s) scanned, " + tasks.size() + " update(s) run on " + keyPath + ".");
        }
        // The view is idle again before it reloads, or the reload is refused as busy.
        view.resetBusyState();
        view.refresh();
    }
}
