package t3.utils.export.csv;

import app.utils.document.RootDocument;

/**
 * A simple consumer of documents used for import
 */
@Deprecated
public interface DocumentConsumer {

    /**
     * Consumes a document
     * @param document document to consume
     * @throws ImportException in case if a document failed to import
     */
    void accept(RootDocument document) throws ImportException, InterruptedException;
}
