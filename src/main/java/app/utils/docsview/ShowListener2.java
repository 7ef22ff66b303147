package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener2 extends SelectionAdapter {

    final DocumentsViewBase panel;

    ShowListener2(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Undoes the current edit in the panel.
        panel.undoEdit();
    }
}
