package t3.utils.tablecolumns;

/**
 * Reports and alters the current checkbox state for rows.
 */
public interface CheckedState {

	/**
	 * Predicate to check whether a row is currently checked
	 *
	 * @param rowId the row identifier
	 *
	 * @return true if the row identifier is currently checked
	 */
	boolean isChecked(Object rowId);

	/**
	 * Manually sets the checked state for a row.
	 *
	 * @param rowId the row identifier
	 * @param state the new checked state for a row
	 */
	void setChecked(Object rowId, boolean state);

}
