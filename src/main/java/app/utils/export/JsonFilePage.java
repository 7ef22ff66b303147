package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Target of a JSON export of one collection: a file or the clipboard.
 */
class JsonFilePage extends CsvFilePage {

    JsonFilePage(ExportWizard wizard) {
        super(wizard, "Export Target JSON File");
    }

    @Override
    protected String getDialogFilter() {
        // Only the file dialog filter and the previous page differ from the CSV target page.
        return "*.json";
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.jsonPage;
    }
}
