/*
 * Labels the sort order column from a DocumentNode's value; a null or non-node element gets an
 * empty cell.
 */
package t3.dataman.index;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.document.DocumentNode;

class SortOrderLabelProvider extends ColumnLabelProvider {
	final IndexEditor view;

	SortOrderLabelProvider(final IndexEditor view) {
		this.view = view;
	}

	@Override
	public String getText(final Object element) {
		String s = "";
		if ((element != null) &&
				((element instanceof DocumentNode))) {
			final DocumentNode node = (DocumentNode)element;
			final Object value = node.getValue();
			// An Integer 1 shows as "ascending" and -1 as "descending". Any other value shows its
			// toString, so an Integer 2 gives "2".
			if ((value instanceof Integer)) {
				if (((Integer)value).intValue() == 1) {
					s = "ascending";
				} else if (((Integer)value).intValue() == -1) {
					s = "descending";
				} else {
					s = value.toString();
				}
			} else {
				s = value.toString();
			}
		}

		return s;
	}
}
