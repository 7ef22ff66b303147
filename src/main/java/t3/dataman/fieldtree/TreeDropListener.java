package t3.dataman.fieldtree;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

import t3.utils.docexport.ObjectField;

/** Dropping the dragged field on an object field moves it into that object; dropping it on a
 * sibling moves it to the sibling's position.
 */
class TreeDropListener extends ViewerDropAdapter {

	final FieldTreePane owner;

	TreeDropListener(FieldTreePane owner, TreeViewer viewer) {
		super(viewer);
		this.owner = owner;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		TreeNode dragged = owner.getSingleSelectedNode();
		// A drop on the dragged row itself is refused. So is any row for which targetObject finds
		// no object, such as a placeholder under an array.
		return dragged instanceof FieldNode && target instanceof TreeNode && target != dragged
				&& targetObject((TreeNode) target) != null;
	}

	@Override
	public boolean performDrop(Object data) {
		FieldNode dragged = (FieldNode) owner.getSingleSelectedNode();
		TreeNode target = (TreeNode) getCurrentTarget();
		// A drop on a non-object sibling in the same object only reorders. Every other accepted
		// drop nests the field into targetObject's result.
		if (target instanceof FieldNode && ((FieldNode) target).owner == dragged.owner
				&& !(((FieldNode) target).value instanceof ObjectField)) {
			List names = dragged.owner.getFieldNames();
			int from = names.indexOf(dragged.fieldName);
			int to = names.indexOf(((FieldNode) target).fieldName);
			// Each call moves the field by one place. From index 3 onto index 1 calls moveFieldUp
			// twice; from 1 onto 3 calls moveFieldDown twice.
			for (int i = from; i > to; i--) {
				owner.presenter.moveFieldUp(dragged.owner, dragged.fieldName);
			}
			for (int i = from; i < to; i++) {
				owner.presenter.moveFieldDown(dragged.owner, dragged.fieldName);
			}
			return true;
		}
		owner.presenter.nestField(dragged.owner, dragged.fieldName, targetObject(target));
		return true;
	}

	/**
	 * The object a drop on the target row goes to: a sibling's owner, an object field itself, or
	 * the document.
	 */
	private ObjectField targetObject(TreeNode target) {
		// An object field takes the drop into itself. Any other field passes it to the object that
		// owns it.
		if (target instanceof FieldNode) {
			FieldNode field = (FieldNode) target;
			return field.value instanceof ObjectField ? (ObjectField) field.value : field.owner;
		}
		if (target instanceof RootNode) {
			return ((RootNode) target).root.getObjectContent();
		}
		if (target instanceof EmptyObjectNode) {
			return ((EmptyObjectNode) target).object;
		}
		return null;
	}
}
