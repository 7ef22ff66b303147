/*
 * Class with only a private constructor and one ColumnWindow field.
 */
package t3.utils.tablecolumns;

public class ColumnsContainer {

	private ColumnWindow pager;

	private ColumnsContainer() {

	}

}
