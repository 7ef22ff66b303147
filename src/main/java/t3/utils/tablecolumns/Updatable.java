/*
 * Callback that TableViewImpl runs after each column page turn.
 */
package t3.utils.tablecolumns;

public interface Updatable {
	void update();
}
