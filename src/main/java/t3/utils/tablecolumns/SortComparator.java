/*
 * Adapts TableSorter to JFace sorting: each compare the viewer makes goes to compareRows, and the
 * viewer argument is ignored.
 */
package t3.utils.tablecolumns;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

class SortComparator extends ViewerComparator {
	final TableSorter sorter;

	SortComparator(TableSorter sorter) {
		this.sorter = sorter;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		return sorter.compareRows(e1, e2);
	}
}
