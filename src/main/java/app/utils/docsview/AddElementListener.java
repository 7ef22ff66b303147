package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds an element to the selected array.
 */
class AddElementListener extends SelectionAdapter {
    final DocumentsViewBase view;

    AddElementListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The event is not read, so which array gets the element is up to the view.
        view.addElement();
    }
}
