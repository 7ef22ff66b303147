/*
 * Three choices: the search query, all, or the selection.
 */
package t3.utils.docsview.dialogs;

public enum OperationScope {
	
	SEARCH_QUERY,
	ALL,
	SELECTION,
}
