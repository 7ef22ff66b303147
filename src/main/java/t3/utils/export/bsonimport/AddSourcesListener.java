/*
 * Forwards a click on the add-files tool item to the panel's addSourceFiles, which opens a file
 * chooser and appends one row per chosen file.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSourcesListener
        extends SelectionAdapter {

    final JsonImportPanel panel;

    AddSourcesListener(JsonImportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.addSourceFiles();
    }
}
