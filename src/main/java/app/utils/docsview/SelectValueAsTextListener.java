/*
 * Forwards a selection event to the view's copySelectionAs with CopyMode.VALUE_AS_TEXT;
 * SelectValueListener makes the same call with CopyMode.VALUE.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectValueAsTextListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectValueAsTextListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected value as text.
        panel.copySelectionAs(CopyMode.VALUE_AS_TEXT);
    }
}
