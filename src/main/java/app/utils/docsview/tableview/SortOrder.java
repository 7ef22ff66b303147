/*
 * Sort order of the named column; header clicks cycle through it.
 */
package app.utils.docsview.tableview;

public enum SortOrder
{
    Natural,
    Ascending,
    Descending
}
