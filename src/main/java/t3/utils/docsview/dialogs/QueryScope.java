/*
 * Which preset query the remove dialog selects when it opens.
 */
package t3.utils.docsview.dialogs;

public enum QueryScope
{
	SEARCH_QUERY,
	ALL,
	SELECTION
}
