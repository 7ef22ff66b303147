/*
 * Forwards a click on the remove tool item to the panel's removeSelectedSources, which deletes the
 * selected rows, if any, and marks the panel dirty.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSourcesListener
        extends SelectionAdapter {

    final JsonImportPanel panel;

    RemoveSourcesListener(JsonImportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.removeSelectedSources();
    }
}
