/*
 * Forwards a selection event to the view's copySelectionAs with CopyMode.FIELD_NAME; the sibling
 * listeners pass FIELD, VALUE or VALUE_AS_TEXT to the same method.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectFieldNameListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectFieldNameListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected field name.
        panel.copySelectionAs(CopyMode.FIELD_NAME);
    }
}
