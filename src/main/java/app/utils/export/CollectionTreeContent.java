/*
 * Flat content provider for a JFace tree viewer: a Collection input becomes the top-level rows,
 * and no element has children or a parent, so the tree shows a plain list.
 */
package app.utils.export;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class CollectionTreeContent implements ITreeContentProvider {
		
		final ExportFieldsPage owner;

		CollectionTreeContent(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}
		
		@Override
		public Object[] getElements(Object element) {
			// Any input that is not a Collection, null included, yields an empty array, so the
			// viewer shows no rows.
			return element instanceof Collection ? ((Collection)element).toArray() : new Object[0];
		}

		@Override
		public boolean hasChildren(Object element) {
			return false;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
