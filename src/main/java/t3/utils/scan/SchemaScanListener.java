package t3.utils.scan;

import app.utils.document.Document2;

/**
 * Callback receiving the document schema once a schema scan is done.
 */
public interface SchemaScanListener {
    /**
     * Receives the schema together with the cancelled flag.
     */
    public void schemaScanDone(Document2 schema, boolean cancelled);
}
