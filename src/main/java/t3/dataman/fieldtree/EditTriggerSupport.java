package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;

/** The source dataset and column cells open no editor of their own: activating one runs the
 * Edit action of the selected row, where there is one.
 */
class EditTriggerSupport extends EditingSupport {

	final FieldTreePane owner;

	EditTriggerSupport(FieldTreePane owner, TreeViewer viewer) {
		super(viewer);
		this.owner = owner;
	}

	@Override
	protected boolean canEdit(Object element) {
		// canEdit serves as the activation hook: the Edit action runs here, and returning false
		// keeps the viewer from opening a cell editor.
		Runnable edit = owner.buildMenuActions().get(ActionType.EDIT);
		if (edit != null) {
			edit.run();
		}
		return false;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return null;
	}

	@Override
	protected Object getValue(Object element) {
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		// never called: canEdit opens no editor
	}
}
