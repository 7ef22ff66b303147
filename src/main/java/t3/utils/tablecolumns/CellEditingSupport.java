package t3.utils.tablecolumns;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;

/**
 * In-place editing of a column through the column's value accessor; an edited row is updated in
 * the table.
 */
class CellEditingSupport extends EditingSupport {
	final ColumnTableView owner;
	final CellValueAccessor accessor;

	CellEditingSupport(ColumnTableView owner, ColumnViewer viewer, CellValueAccessor accessor) {
		super(viewer);
		this.owner = owner;
		this.accessor = accessor;
	}

	@Override protected CellEditor getCellEditor(Object element) {
		// The editor is created on the viewer's control, which is cast to Composite.
		return accessor.createEditor(element, (Composite) getViewer().getControl());
	}

	@Override protected boolean canEdit(Object element) {
		return accessor.canEdit(element);
	}

	@Override protected Object getValue(Object element) {
		return accessor.getValue(element);
	}

	@Override protected void setValue(Object element, Object value) {
		accessor.setValue(element, value);
		// The row is refreshed after the value is stored, so the table shows the new value.
		owner.updateRow(element);
	}
}
