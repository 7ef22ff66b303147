package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;

/** In-place rename of a field in the name column; the change goes to the pane's change listener.
 */
class FieldNameEditingSupport extends EditingSupport {

	final FieldTreePane owner;
	final TreeViewer viewer;

	FieldNameEditingSupport(FieldTreePane owner, TreeViewer viewer) {
		super(viewer);
		this.owner = owner;
		this.viewer = viewer;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return new TextCellEditor(viewer.getTree());
	}

	@Override
	protected boolean canEdit(Object element) {
		// Only named fields can be renamed; the root, content and placeholder rows stay read-only.
		return element instanceof FieldNode;
	}

	@Override
	protected Object getValue(Object element) {
		return ((FieldNode) element).fieldName;
	}

	/**
	 * An unchanged or blank name is not passed on.
	 */
	@Override
	protected void setValue(Object element, Object value) {
		FieldNode node = (FieldNode) element;
		// Null counts as blank, and whitespace is trimmed, so " a " is passed on as "a".
		String newName = value == null ? "" : value.toString().trim();
		if (!newName.isEmpty() && !newName.equals(node.fieldName)) {
			// Passes the owning object with the old and new names; the tree itself is not changed
			// here.
			owner.changeListener.accept(node.owner, node.fieldName, newName);
		}
	}
}
