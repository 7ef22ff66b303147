package app.utils;

import java.util.List;
import java.util.function.Supplier;

import app.utils.docsview.DocsViewController;
import app.utils.docsview.DocumentsViewBase;
import t3.utils.operations.OperationTracker;

/**
 * Exports a list of documents held by a view, through the export wizard of an ExportRunner.
 */
public class SingleExportDialog {
    private final ExportRunner runner;

    public SingleExportDialog(DocumentsViewBase view, DocsViewController controller, OperationTracker tracker) {
        // Each dialog owns one runner; the setters configure it and return this, so calls chain up
        // to open.
        this.runner = new ExportRunner(view, controller, tracker);
    }

    public SingleExportDialog setConnectionManagerSupplier(Supplier connectionManager) {
        // This dialog gives the runner a connection supplier, where ExportOperation gives it a
        // dump client.
        runner.setConnectionSupplier(connectionManager);
        return this;
    }

    public SingleExportDialog setSourceDescription(Supplier description) {
        runner.setSourceName(description);
        return this;
    }

    /**
     * With the document list in use, the export reads the documents, not a collection.
     */
    public SingleExportDialog setUseDocumentList(boolean useDocumentList) {
        // Only this class sets the runner's sourceless flag; ExportOperation never does.
        runner.setSourceless(useDocumentList);
        return this;
    }

    public SingleExportDialog setAllowAllDocuments(boolean allowAllDocuments) {
        // Negated: allowing all documents is the opposite of the runner's no-collection-target
        // flag.
        runner.setNoCollectionTarget(!allowAllDocuments);
        return this;
    }

    public SingleExportDialog setAllowCurrentQuery(boolean allowCurrentQuery) {
        runner.setUseLocalCursor(allowCurrentQuery);
        return this;
    }

    public SingleExportDialog setPreviewDocumentSupplier(Supplier previewDocuments) {
        runner.setDocumentList(previewDocuments);
        return this;
    }

    public SingleExportDialog setDocumentSupplier(Supplier documents) {
        // Set as the runner's static list, apart from the preview supplier, which goes to its
        // document list.
        runner.setStaticList(documents);
        return this;
    }

    public SingleExportDialog setSelectedValues(List selectedValues) {
        runner.setFieldList(selectedValues);
        return this;
    }

    /**
     * Shows the wizard and runs the export; false when cancelled or failed.
     */
    public boolean open() {
        return runner.runExport();
    }
}
