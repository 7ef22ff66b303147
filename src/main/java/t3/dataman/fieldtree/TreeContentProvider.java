package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.docexport.DatasetConfiguration;

/** Tree content of a dataset configuration: its root relation and the fields below.
 */
class TreeContentProvider implements ITreeContentProvider {

	/** {@inheritDoc}
	 */
	public Object[] getElements(Object inputElement) {
		// A configuration without a root relation shows nothing.
		DatasetConfiguration configuration = (DatasetConfiguration) inputElement;
		// The tree has at most one top-level row, built anew on each call.
		return configuration.getRoot() == null ? new Object[0] : new Object[] { new RootNode(configuration.getRoot()) };
	}

	/** {@inheritDoc}
	 */
	public Object[] getChildren(Object parentElement) {
		// Child rows are rebuilt on each call and rely on TreeNode equality to be matched again.
		return ((TreeNode) parentElement).getChildren().toArray();
	}

	/** {@inheritDoc}
	 */
	public Object getParent(Object element) {
		// The top row returns null, which ends the viewer's walk upwards.
		return ((TreeNode) element).getParentNode();
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean hasChildren(Object element) {
		// This builds the full child list just to test whether it is empty.
		return !((TreeNode) element).getChildren().isEmpty();
	}
}
