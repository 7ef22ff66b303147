package app.utils.connman;

/**
 * Columns the comparator can sort by, in column order.
 */
enum SortColumn2 {
    NAME,
    SERVER,
    SECURITY;
}
