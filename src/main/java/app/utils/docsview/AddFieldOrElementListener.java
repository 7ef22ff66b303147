package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that reads nothing from the event and leaves the choice between element and
 * field to the panel.
 */
class AddFieldOrElementListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    AddFieldOrElementListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Adds an element in table view, otherwise a field.
        panel.addElementOrField();
    }
}
