/*
 * Lists the export formats the chooser wizard offers as radio choices.
 */
package app.utils.export;

public enum ExportChooserFormat {

    JSON, CSV, SQL, BSON, COLLECTION
}
