package t3.dataman.fieldtree;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/** A single selected field can be dragged; the transferred text is its name.
 */
class TreeDragSourceListener extends DragSourceAdapter {

	final FieldTreePane owner;

	TreeDragSourceListener(FieldTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		// Only a single selected field row may start a drag. Multiple selection, the root row and
		// placeholders cancel it.
		event.doit = owner.getSingleSelectedNode() instanceof FieldNode;
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		TreeNode node = owner.getSingleSelectedNode();
		// The selection is read again at transfer time. If it is no longer a field, no data is
		// set.
		if (node instanceof FieldNode) {
			event.data = ((FieldNode) node).fieldName;
		}
	}
}
