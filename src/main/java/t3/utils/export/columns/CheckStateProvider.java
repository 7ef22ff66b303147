/*
 * Drives the viewer's checkboxes from each ColumnItem: a box is ticked when the item is selected
 * and shown grayed when the item is not editable.
 */
package t3.utils.export.columns;

import org.eclipse.jface.viewers.ICheckStateProvider;

class CheckStateProvider implements ICheckStateProvider {
	final SqlImportTab owner;

	CheckStateProvider(SqlImportTab owner) {
		this.owner = owner;
	}

	@Override
	public boolean isChecked(Object element) {
		return ((ColumnItem) element).isSelected();
	}

	@Override
	public boolean isGrayed(Object element) {
		return !((ColumnItem) element).isEditable();
	}
}
