/*
 * Lets the user rename the target field of an editable column row. Storing a new name makes the
 * owner recompute its selection and mark itself modified.
 */
package t3.utils.export.columns;

import org.eclipse.jface.viewers.TableViewer;

import t3.utils.ui.TextEditingSupport;

class NameEditingSupport extends TextEditingSupport {
	final SqlImportTab owner;

	NameEditingSupport(SqlImportTab owner, TableViewer tableViewer) {
		super(tableViewer);
		this.owner = owner;
	}

	@Override
	protected Object getValue(Object element) {
		return ((ColumnItem) element).getFieldName();
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Only MappingRow elements take the new name; any other ColumnItem stays unchanged even
		// when canEdit allowed the edit.
		if (element instanceof MappingRow) {
			((MappingRow) element).setFieldName((String) value);
			owner.applySelection();
			owner.markDirty();
		}
	}

	@Override
	protected boolean canEdit(Object element) {
		return ((ColumnItem) element).isEditable();
	}

}
