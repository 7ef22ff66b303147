/*
 * Uses the Field column's editing hook as a click notification: each time the viewer asks for a
 * cell editor, the owner's selection listener receives the single selected mapping, or null. No
 * cell editor is ever returned, so nothing is edited in place, and canEdit accepts every element
 * so that every click reaches the hook.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

class FieldMappingEditingSupport extends EditingSupport {

	final MappingTreeComposite owner;

	FieldMappingEditingSupport(MappingTreeComposite owner, ColumnViewer viewer) {
		super(viewer);
		this.owner = owner;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		if (owner.selectionListener != null) {
			owner.selectionListener.accept(owner.getSelectedMapping());
		}

		return null;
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
		return;
	}
}
