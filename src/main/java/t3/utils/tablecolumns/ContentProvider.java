package t3.utils.tablecolumns;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The rows of the table are the elements of the input list; no input gives no rows.
 */
class ContentProvider implements IStructuredContentProvider {
	final ColumnTableView owner;

	ContentProvider(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			// The rows come from an array made from the list, so later changes to the list show
			// only after the next refresh.
			return ((List) inputElement).toArray();
		}
		// Any other input, null included, gives an empty table.
		return new Object[0];
	}
}
