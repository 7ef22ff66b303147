/*
 * Switches the JSON view to mongo shell output: checks only the matching format menu item, redraws
 * the current documents in that format, and stores the choice in the app settings.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.OutputFormat;
import t3.utils.settings.AppSettings;

class SelectMongoShellFormatListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectMongoShellFormatListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // All three format items are set here, so exactly one of them stays checked.
        panel.jsonMongoShellItem.setSelection(true);
        panel.jsonSimpleItem.setSelection(false);
        panel.jsonMongoexportItem.setSelection(false);

        // The format is set before setDocuments so that the current results are re-rendered in the new
        // format.
        panel.view.getJsonView().setFormat(OutputFormat.JSON_MONGO_SHELL);
        panel.view.getJsonView().setDocuments(panel.view.getDocuments(), true);

        // The choice is recorded and then saved, the same two steps the other format listeners
        // take.
        AppSettings.getInstance().setJsonViewFormat(OutputFormat.JSON_MONGO_SHELL);
        AppSettings.getInstance().save();
    }
}
