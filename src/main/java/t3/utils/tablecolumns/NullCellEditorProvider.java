/*
 * Editing support that turns editing off: canEdit always returns false, no editor is created,
 * values read as null and writes are ignored.
 */
package t3.utils.tablecolumns;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

class NullCellEditorProvider implements CellValueAccessor {
	final ViewColumn owner;

	NullCellEditorProvider(ViewColumn owner) {
		this.owner = owner;
	}

	@Override public CellEditor createEditor(Object element, Composite parent) {
		return null;
	}
	@Override public boolean canEdit(Object element) {
		return false;
	}
	@Override public Object getValue(Object element) {
		return null;
	}
	@Override public void setValue(Object element, Object value) {}
}
