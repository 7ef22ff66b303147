/*
 * Feeds a two-level tree: the input array supplies the top rows, each StageEntry expands into its
 * lines, and any other element is a leaf.
 */
package t3.dataman.aggregation;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ResultTreeContentProvider implements ITreeContentProvider {
	public ResultTreeContentProvider() { }
	/**
	 * Any input that is not an Object array shows an empty tree.
	 */
	public Object[] getElements(Object parent) {
		return parent instanceof Object[] ? (Object[]) parent : new Object[0];
	}

	@Override
	public Object[] getChildren(Object element) {
		return element instanceof StageEntry ? ((StageEntry) element).getLines().toArray() : new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// Parents are not tracked, so viewer features that walk upward from a line get no parent.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return (element instanceof StageEntry)
				&& (((StageEntry) element).getLines().size() > 0);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
