/*
 * Switches the JSON view to simple multiline output: only the simple item stays checked, the
 * current documents are redrawn in that format, and the choice is stored in the app settings.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.OutputFormat;
import t3.utils.settings.AppSettings;

class SelectSimpleMultilineFormatListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectSimpleMultilineFormatListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Setting all three items keeps exactly one format checked.
        panel.jsonMongoShellItem.setSelection(false);
        panel.jsonSimpleItem.setSelection(true);
        panel.jsonMongoexportItem.setSelection(false);

        // The format is set first, so setDocuments redraws the current results in simple multiline
        // form.
        panel.view.getJsonView().setFormat(OutputFormat.JSON_SIMPLE_MULTILINE);
        panel.view.getJsonView().setDocuments(panel.view.getDocuments(), true);

        // The format is recorded and then saved, as the other two format listeners do.
        AppSettings.getInstance().setJsonViewFormat(OutputFormat.JSON_SIMPLE_MULTILINE);
        AppSettings.getInstance().save();
    }
}
