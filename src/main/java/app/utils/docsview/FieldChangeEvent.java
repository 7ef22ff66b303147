/*
 * Kinds of field and array-element change reported to ProgressCallback.onFieldChanged.
 */
package app.utils.docsview;

public enum FieldChangeEvent {
    FIELD_REMOVED,
    VALUE_EDITED,
    FIELD_RENAMED,
    KEY_ADDED,
    NEW_VALUE_ADDED,
    ELEMENT_REMOVED, ELEMENT_ADDED;
}
