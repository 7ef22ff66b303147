/*
 * Fixed set of named dump choices, with NONE meaning no option.
 */
package app.utils;

public enum DumpOption {
    NONE, FIELD_WITH_FULL_PATHNAME, FIELD_VALUE_ONLY, CUT_OFF_BINARY_BLOBS, SORT_CLAUSE;
}
