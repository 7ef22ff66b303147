/*
 * Mutable model of one import row: a fixed source plus the target database, collection and
 * insertion mode that the table columns edit and the panel turns into import units.
 */
package t3.utils.export.bsonimport;

import app.utils.export.DocumentInsertionMode;
import app.utils.export.ExportTarget;

@SuppressWarnings("Duplicates")
public class DatabaseEntry {

    /**
     * Has no setter, so a row keeps its source for its whole life; only the three target fields
     * can change.
     */
    private ExportTarget source;
    private String database;
    private String collection;
    private DocumentInsertionMode mode;

    /**
     * Leaves database and collection as empty strings and chooses OVERWRITE_EXISTING, the same
     * mode the panel uses when it builds rows itself.
     */
    public DatabaseEntry(final ExportTarget source) {
        this.source = source;
        this.database = "";
        this.collection = "";
        this.mode = DocumentInsertionMode.OVERWRITE_EXISTING;
    }

    public DatabaseEntry(final ExportTarget file, final String database, final String collection, final DocumentInsertionMode mode) {
        this.source = file;
        this.database = database;
        this.collection = collection;
        this.mode = mode;
    }

    public ExportTarget getSource() {
        return source;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public DocumentInsertionMode getMode() {
        return mode;
    }

    public void setMode(DocumentInsertionMode mode) {
        this.mode = mode;
    }
}
