/*
 * Enumerates export sources and flags those that draw from one collection; the format page
 * requires that flag for CSV, SQL and collection targets.
 */
package app.utils.export;

public enum ExportEvent {

    SERVER(false),
    DATABASES(false),
    COLLECTIONS_FROM_DIFFERENT_DATABASES(false),
    MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE(false),
    SINGLE_COLLECTION(true),
    CURRENT_QUERY_RESULT(true),
    SELECTED_DOCUMENTS(true)
    ;
    public final boolean isSingleCollection;

    ExportEvent(final boolean singleCollection) {
        isSingleCollection = singleCollection;
    }
}
