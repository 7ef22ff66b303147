/*
 * JFace comparator that passes each compare to the owner's comparator field, read on every call,
 * so replacing that field takes effect without reinstalling.
 */
package t3.utils.tablecolumns;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

class TableComparatorForwarder extends ViewerComparator {
	final ColumnTableView owner;

	TableComparatorForwarder(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		return owner.comparator.compare(e1, e2);
	}
	
}
