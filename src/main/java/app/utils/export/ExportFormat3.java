package app.utils.export;

/**
 * BSON stands for the mongodump export; some wizard modes disable it.
 */
public enum ExportFormat3 {

    JSON, CSV, SQL, BSON, COLLECTION
}
