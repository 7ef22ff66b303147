/*
 * The three columns the connection tree can sort by.
 */
package app.utils.connman;

enum ConnectionSortColumn {
    NAME,
    SERVER,
    SECURITY;
}
