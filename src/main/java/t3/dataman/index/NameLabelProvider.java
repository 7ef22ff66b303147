/*
 * Column label provider that shows a DocumentNode's name as the cell text; a null or non-node
 * element gets an empty cell.
 */
package t3.dataman.index;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.document.DocumentNode;

class NameLabelProvider extends ColumnLabelProvider {
	final IndexEditor view;

	NameLabelProvider(final IndexEditor view) {
		this.view = view;
	}

	@Override
	public String getText(final Object element) {
		String s = "";
		if ((element != null) &&
				((element instanceof DocumentNode))) {
			final DocumentNode node = (DocumentNode)element;
			s = node.getName();
		}
		return s;
	}
}
