package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Takes the element at the index out of the shown array once the database has removed it.
 */
class RemoveElementCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final String index;
    final ArrayNode array;
    final String errorText;

    RemoveElementCallback(DocsViewControllerMongo model, ProgressCallback view, String index, ArrayNode array, String errorText) {
        this.model = model;
        this.view = view;
        this.index = index;
        this.array = array;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }
        if (hasError()) {
            view.showErrorDialog(errorText, null, getException());
        } else {
            // The element is looked up by its string index; a null result means the view no longer
            // holds it.
            DocumentNode element = array.getElementByIndex(index);
            if (element != null) {
                array.removeAt(array.indexOf(element));
                // Renumbering moves later elements down one index, as the database did when it
                // pulled the null.
                array.renumberElements();
                view.onFieldRemoved(element);
            }
        }
        view.resetBusyState();
    }
}
