package t3.utils.tablecolumns;

/**
 * Represents a column and its associated value
 */
public class CellValue {
	private final Object value;
	private final ViewColumn column;

	/**
	 * Neither argument is checked, so both value and column may be null.
	 */
	public CellValue(Object value, ViewColumn column) {
		this.value = value;
		this.column = column;
	}

	public Object getValue() {
		return value;
	}

	public ViewColumn getColumn() {
		return column;
	}

}
