package t3.utils.scan;

import app.utils.document.RootDocument;

/**
 * Callback receiving the document schema once a schema scan is done.
 */
public interface SchemaScanListener {
    /**
     * Receives the schema together with the cancelled flag.
     */
    public void schemaScanDone(RootDocument schema, boolean cancelled);
}
