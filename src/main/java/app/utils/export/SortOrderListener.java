/*
 * Callback that receives the new sort order whenever the sort menu changes it.
 */
package app.utils.export;

interface SortOrderListener {
	public void update(FieldSortOrder sortMode);
}
