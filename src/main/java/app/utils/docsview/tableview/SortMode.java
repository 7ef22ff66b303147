package app.utils.docsview.tableview;

/**
 * Controls column sorting mode.
 */
public
enum SortMode
{
    /**
     * Column sort modes: alphabetical or natural order.
     */
    Alphabetical,
    Natural,
}
