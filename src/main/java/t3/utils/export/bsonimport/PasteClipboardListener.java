/*
 * Forwards a click on the clipboard tool item to the panel, which adds one row whose source is a
 * clipboard export target and marks itself dirty.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteClipboardListener
        extends SelectionAdapter {

    final JsonImportPanel panel;

    PasteClipboardListener(JsonImportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.addClipboardSource();
    }
}
