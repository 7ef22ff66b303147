/*
 * Holds a left and right table name with the join conditions between them; JoinModel compares all
 * three fields against the current selection.
 */
package t3.dataman.fieldtree;

import java.util.List;

class ForeignKeyRef {

	/** Left table name
	 */
	final String leftTableName;

	/** Right table name
	 */
	final String rightTableName;

	/** Conditions
	 */
	final List conditions;

	/** Constructor.
	 */
	public ForeignKeyRef(String leftTableName, String rightTableName, List conditions) {
		this.leftTableName = leftTableName;
		this.rightTableName = rightTableName;
		this.conditions = conditions;
	}
}
