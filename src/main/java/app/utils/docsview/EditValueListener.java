package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the dialog to edit the value and type of the selected field.
 */
class EditValueListener extends SelectionAdapter {
    final DocumentsViewBase view;

    EditValueListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Delegates to redoEdit; the event itself is not used.
        view.redoEdit();
    }
}
