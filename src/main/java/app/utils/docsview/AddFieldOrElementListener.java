package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFieldOrElementListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    AddFieldOrElementListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Opens the selected value in the panel for editing.
        panel.editSelectedValue();
    }
}
