/*
 * Callbacks fired by the table panel's select and unset links.
 */
package t3.utils.export.connection;

public interface TablePickerActions {
	public void onSelectTable();
	public void onUnsetTable();
}
