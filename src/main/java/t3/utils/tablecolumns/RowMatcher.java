/*
 * Compares two items at a given index and reports which indexes it accepts.
 */
package t3.utils.tablecolumns;

public interface RowMatcher {
	public int compare(int index, Object item1, Object item2);
	public boolean accepts(int index);
}
