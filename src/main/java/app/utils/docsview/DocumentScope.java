/*
 * Declares five constants naming document scopes, with no fields or behaviour.
 */
package app.utils.docsview;

public enum DocumentScope {
    CURRENT_DOCUMENT,
    RESULT_SET,
    RESULT_SET_WITH_FIELD_PRESENT,
    ALL_DOCUMENTS,
    ALL_DOCUMENTS_WITH_FIELD_PRESENT;
}
