/*
 * Shows a DocumentNode's value, via toString, as the cell text of a viewer column.
 */
package t3.dataman.index;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.document.DocumentNode;

class ValueLabelProvider extends ColumnLabelProvider {
	final IndexEditor view;

	ValueLabelProvider(final IndexEditor view) {
		this.view = view;
	}

	@Override
	public String getText(final Object element) {
		String s = "";
		if ((element != null) &&
				((element instanceof DocumentNode))) {
			final DocumentNode node = (DocumentNode)element;
			final Object value = node.getValue();
			// A null value, a null element and any non-node element all give an empty cell.
			if (value != null) {
				return value.toString();
			}

			return s;
		}

		return s;
	}
}
