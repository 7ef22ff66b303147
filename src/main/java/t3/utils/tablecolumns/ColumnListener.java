/*
 * Column event callbacks; both default to doing nothing, so implementers override either one.
 */
package t3.utils.tablecolumns;

public interface ColumnListener {

	default void onSelected() {
		
	}

	default void onWidthChanged() {
		
	}

}
