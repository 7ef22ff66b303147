/*
 * Feeds a JFace tree viewer. The input is a NodeBuilder whose buildRoots gives the top level, and
 * each RelationshipTreeNode supplies its own children and parent.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ITreeContentProvider;

/** Generate tree content.
 */
class NodeTreeContentProvider implements ITreeContentProvider {

	/** {@inheritDoc}
	 */
	public Object[] getElements(Object inputElement) {
		// The roots are rebuilt each time the viewer asks for the top-level elements.
		return ((NodeBuilder)inputElement).buildRoots().toArray();
	}

	/** {@inheritDoc}
	 */
	public Object[] getChildren(Object parentElement) {
		return ((RelationshipTreeNode)parentElement).getChildren().toArray();
	}

	/** {@inheritDoc}
	 */
	public Object getParent(Object element) {
		return ((RelationshipTreeNode)element).getParent();
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean hasChildren(Object element) {
		return !((RelationshipTreeNode)element).getChildren().isEmpty();
	}

}
