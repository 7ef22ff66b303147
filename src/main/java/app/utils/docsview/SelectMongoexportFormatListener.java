/*
 * Switches the JSON view to mongoexport output: leaves only the mongoexport menu item checked,
 * redraws the current documents in that format, and stores the choice in the app settings.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.OutputFormat;
import t3.utils.settings.AppSettings;

class SelectMongoexportFormatListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectMongoexportFormatListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Each of the three format items is set, so only this one stays checked.
        panel.jsonMongoShellItem.setSelection(false);
        panel.jsonSimpleItem.setSelection(false);
        panel.jsonMongoexportItem.setSelection(true);

        // The format is set first, so setDocuments redraws the current results in mongoexport form.
        panel.view.getJsonView().setFormat(OutputFormat.JSON_MONGOEXPORT);
        panel.view.getJsonView().setDocuments(panel.view.getDocuments(), true);

        // Recording the format is followed by save, as in the other format listeners.
        AppSettings.getInstance().setJsonViewFormat(OutputFormat.JSON_MONGOEXPORT);
        AppSettings.getInstance().save();
    }
}
