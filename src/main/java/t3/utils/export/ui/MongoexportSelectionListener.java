/*
 * Switches the JSON preview to mongoexport format when its radio button is selected, then redraws
 * the preview.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.OutputFormat;

class MongoexportSelectionListener extends SelectionAdapter {

    final JsonExportPanel panel;

    MongoexportSelectionListener(JsonExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The format is set before the refresh, so the preview uses the mongoexport codec.
        panel.exportFormat = OutputFormat.JSON_MONGOEXPORT;
        panel.refreshPreview();
    }
}
