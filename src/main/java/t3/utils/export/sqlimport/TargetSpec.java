/*
 * Mutable holder for an import target: connection id, database, collection and insertion mode,
 * with a map form for saving. Every value can be replaced after construction through its setter.
 */
package t3.utils.export.sqlimport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.utils.export.DocumentInsertionMode;

public class TargetSpec {
    private UUID connectionId;
    private String targetDatabase;
    private String targetCollection;
    private DocumentInsertionMode insertionMode;

    public TargetSpec(UUID connectionId,
                      String targetDatabase,
                      String targetCollection,
                      DocumentInsertionMode insertionMode) {
        this.connectionId = connectionId;
        this.targetDatabase = targetDatabase;
        this.targetCollection = targetCollection;
        this.insertionMode = insertionMode;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(UUID connectionId) {
        this.connectionId = connectionId;
    }

    public String getTargetDatabase() {
        return targetDatabase;
    }

    public String getTargetCollection() {
        return targetCollection;
    }

    public DocumentInsertionMode getInsertionMode() {
        return insertionMode;
    }

    public void setTargetDatabase(String targetDatabase) {
        this.targetDatabase = targetDatabase;
    }

    public void setTargetCollection(String targetCollection) {
        this.targetCollection = targetCollection;
    }

    public void setInsertionMode(DocumentInsertionMode insertionMode) {
        this.insertionMode = insertionMode;
    }

    /**
     * The connection id and insertion mode must be set, because toString and name are called on
     * them and null throws NullPointerException; the database and collection may be null. The keys
     * are connectionUUID, targetDatabase, targetCollection and insertionMode, with no version
     * entry.
     */
    protected Map toMap() {
        Map result = new HashMap();
        result.put("connectionUUID", getConnectionId().toString());
        result.put("targetDatabase", getTargetDatabase());
        result.put("targetCollection", getTargetCollection());
        result.put("insertionMode", getInsertionMode().name());
        return result;
    }
}
