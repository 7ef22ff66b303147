/*
 * Adds click-to-sort to a JFace table. Each header click flips, sets or clears the table widget's
 * sort column and direction, then refreshes the viewer. The installed comparator reads that column
 * and direction back and orders rows through the RowMatcher. Only columns that exist when the
 * sorter is built get click listeners.
 */
package t3.utils.tablecolumns;

import java.util.Arrays;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TableSorter {
	private final TableViewer viewer;
	private final RowMatcher matcher;

	public TableSorter(TableViewer viewer, RowMatcher matcher) {
		this.viewer = viewer;
		this.matcher = matcher;
		addSortListeners(viewer);
		viewer.setComparator(new SortComparator(this));
	}

	private void addSortListeners(TableViewer viewer) {
		TableColumn[] columns = viewer.getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {
			columns[i].addSelectionListener(new SortColumnListener(this));
		}
	}

	private Integer columnIndex(TableColumn column) {
		if (column == null) {
			return null;
		}
		return Arrays.asList(column.getParent().getColumns()).indexOf(column);
	}

	final void toggleSort(TableColumn column) {
		Table parent = column.getParent();
		// A column the matcher rejects clears sorting, so compareRows then returns 0 for every
		// pair of rows.
		if (!matcher.accepts(columnIndex(column))) {
			parent.setSortColumn(null);
		} else if (column.equals(parent.getSortColumn())) {
			// Clicking the current sort column again toggles between UP and DOWN; a newly chosen
			// column starts UP.
			parent.setSortDirection(parent.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
		} else {
			parent.setSortColumn(column);
			parent.setSortDirection(SWT.UP);
		}
		viewer.refresh();
	}

	final int compareRows(Object element1, Object element2) {
		Table table = viewer.getTable();
		Integer index = columnIndex(table.getSortColumn());
		if (index == null) {
			return 0;
		}
		// DOWN negates the matcher result, so 3 becomes -3.
		int rc = table.getSortDirection() == SWT.UP ? //
				matcher.compare(index, element1, element2) : //
				-matcher.compare(index, element1, element2);
		return rc;
	}
}
