/*
 * Which way columns were paged; NONE marks a rebuild without paging.
 */
package t3.utils.tablecolumns;

enum ScrollDirection {
	LEFT, RIGHT, NONE;
}
