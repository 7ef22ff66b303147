/*
 * Lets only DatasetNode rows of the relationship tree be edited, using a plain text cell editor.
 * The editor starts from the node's label. On commit, the dataset's name and the typed text go to
 * the owner panel's selectionHandler.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;

/** Allow user editing of label name.
 */
class NodeNameEditingSupport extends EditingSupport {

	/** Instance data.
	 */
	final RelationshipTreePanel owner;

	/** Constructor.
	 */
	NodeNameEditingSupport(RelationshipTreePanel owner, ColumnViewer viewer) {
		super(viewer);
		this.owner = owner;
	}

	/** {@inheritDoc}
	 */
	@Override
	protected CellEditor getCellEditor(Object element) {
		return new TextCellEditor(owner.treeViewer.getTree());
	}

	/** {@inheritDoc}
	 */
	protected boolean canEdit(Object element) {
		return element instanceof DatasetNode;
	}

	/** {@inheritDoc}
	 */
	protected Object getValue(Object element) {
		RelationshipTreeNode node = (RelationshipTreeNode)element;
		return ((DatasetNode)node).getLabel();
	}

	/** {@inheritDoc}
	 */
	protected void setValue(Object element, Object value) {
		// The old name is taken from the dataset itself, not from the label that was edited.
		String name = ((DatasetNode)element).getDataset().getName();
		String newName = (String)value;
		owner.selectionHandler.accept(name, newName);
	}
}
