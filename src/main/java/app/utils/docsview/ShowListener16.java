package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener16 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener16(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Moves the selection up, the same action ShowListener15 performs.
        panel.moveUp();
    }
}
