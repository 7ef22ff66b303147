/*
 * Lists the output formats an export can be written in.
 */
package app.utils.export;

enum ExportFormat {
    JSON, CSV, SQL, BSON, COLLECTION
}
