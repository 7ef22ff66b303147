/*
 * Header click listener that hands the clicked SWT column to its TableSorter, which then flips,
 * sets or clears the sort.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class SortColumnListener extends SelectionAdapter {
	final TableSorter sorter;

	SortColumnListener(TableSorter sorter) {
		this.sorter = sorter;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		sorter.toggleSort((TableColumn) e.widget);
	}
}
