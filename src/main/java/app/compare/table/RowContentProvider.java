/*
 * Supplies the field table's rows: a FieldMatchList input is turned into an array of its entries,
 * and any other input gives an empty table. No state is kept, so dispose and inputChanged do
 * nothing.
 */
package app.compare.table;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import app.comparison.FieldMatchList;

class RowContentProvider implements IStructuredContentProvider {

	final ComparisonPanel panel;

	RowContentProvider(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof FieldMatchList) {
			return ((FieldMatchList) inputElement).toList().toArray();
		}
		return new Object[0];
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
