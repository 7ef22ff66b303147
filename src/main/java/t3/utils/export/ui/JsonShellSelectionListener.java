/*
 * Switches the JSON preview to mongo shell format when its radio button is selected, then redraws
 * the preview.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.OutputFormat;

class JsonShellSelectionListener extends SelectionAdapter {

    final JsonExportPanel panel;

    JsonShellSelectionListener(JsonExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The format is set before the refresh, so the preview uses the shell codec.
        panel.exportFormat = OutputFormat.JSON_MONGO_SHELL;
        panel.refreshPreview();
    }
}
