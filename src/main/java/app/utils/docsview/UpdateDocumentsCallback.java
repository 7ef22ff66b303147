/*
 * Completion callback for a document update: given the result text, it clears the view's busy
 * state, reloads the view and shows the text in an information dialog.
 */
package app.utils.docsview;

import java.util.function.Function;

import t3.utils.gui.dialog.Dialogs;

class UpdateDocumentsCallback implements Function<String,Void> {
            
    final DocumentsViewBase view;

    UpdateDocumentsCallback(DocumentsViewBase view) {
        this.view = view;
    }
        
    @Override
    public Void apply(String t) {
        // The view can be disposed before the update finishes; then nothing is touched.
        if(view.isDisposed()) {
            return null;
        }
            
        view.resetBusyState();
        view.refresh();
        Dialogs.openInformation(view.getShell(), "Update Documents", t);
            
        return null;
    }
}
