package app.utils;

import java.util.List;
import java.util.function.Supplier;

import app.utils.docsview.DocsViewController;
import app.utils.docsview.DocumentsViewBase;
import t3.utils.operations.OperationTracker;

/**
 * Exports the results of a query cursor, through the export wizard of an ExportRunner.
 */
public class ExportOperation {
    private final ExportRunner runner;

    public ExportOperation(DocumentsViewBase view, DocsViewController controller, OperationTracker tracker) {
        // Each operation owns one runner; the with methods only configure it and return this, so
        // calls chain up to execute.
        this.runner = new ExportRunner(view, controller, tracker);
    }

    /**
     * The mongodump tool that BSON exports run.
     */
    public ExportOperation withDumpClient(Supplier client) {
        runner.setClientSupplier(client);
        return this;
    }

    public ExportOperation withSourceLabel(Supplier label) {
        runner.setSourceName(label);
        return this;
    }

    public ExportOperation withCurrentQuery(boolean currentQuery) {
        // Passed straight to the runner's local-cursor flag, the same flag that
        // SingleExportDialog.setAllowCurrentQuery sets.
        runner.setUseLocalCursor(currentQuery);
        return this;
    }

    public ExportOperation withPreview(Supplier previewDocuments) {
        runner.setDocumentList(previewDocuments);
        return this;
    }

    public ExportOperation withSelectionOnly(boolean selectionOnly) {
        // Passed through unchanged, while SingleExportDialog sets the same runner flag from the
        // negation of its allow-all-documents setting.
        runner.setNoCollectionTarget(selectionOnly);
        return this;
    }

    public ExportOperation withSelectedFields(List selectedFields) {
        runner.setFieldList(selectedFields);
        return this;
    }

    /**
     * The cursor that the export reads all documents from.
     */
    public ExportOperation withDocumentsSupplier(Supplier cursor) {
        runner.setCursor(cursor);
        return this;
    }

    /**
     * Shows the wizard and runs the export; false when cancelled or failed.
     */
    public boolean execute() {
        return runner.runExport();
    }
}
