package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener11 extends SelectionAdapter {

    final DocumentsViewBase panel;

    ShowListener11(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // selectAll is the view's delete-document action: it asks, then deletes the selected document.
        panel.selectAll();
    }
}
