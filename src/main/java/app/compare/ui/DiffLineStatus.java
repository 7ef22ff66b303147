/*
 * Marks whether a diff line is unchanged, inserted, changed or deleted.
 */
package app.compare.ui;

public enum DiffLineStatus {
    UNCHANGED,
    INSERTED,
    CHANGED,
    DELETED
}
