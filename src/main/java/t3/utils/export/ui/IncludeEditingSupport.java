/*
 * Makes each row of the CSV field table editable with a checkbox cell editor, which is created
 * fresh for every edit. Editing is allowed for every element, while reading the cell yields null
 * and writing a value leaves the element as it is.
 */
package t3.utils.export.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

class IncludeEditingSupport extends EditingSupport {
	final CsvExportPanel dialog;

	IncludeEditingSupport(CsvExportPanel dialog, ColumnViewer viewer) {
		super(viewer);
		this.dialog = dialog;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return new CheckboxCellEditor();
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		;
	}
}
