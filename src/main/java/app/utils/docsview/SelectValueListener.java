/*
 * Forwards a selection event to the view's copySelectionAs with CopyMode.VALUE;
 * SelectValueAsTextListener uses CopyMode.VALUE_AS_TEXT instead.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectValueListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectValueListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected value.
        panel.copySelectionAs(CopyMode.VALUE);
    }
}
