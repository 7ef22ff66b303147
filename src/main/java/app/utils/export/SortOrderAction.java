/*
 * Menu-item listener that makes its sort order current: it stores the mode in the menu, notifies
 * every registered listener, reorders the page's chosen fields against the schema's descendants,
 * then refreshes the viewer.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortOrderAction extends SelectionAdapter {
		
		private final FieldSortOrder mode;
		final SortOrderMenu parent;

		SortOrderAction(SortOrderMenu sortOrderMenu, FieldSortOrder mode) {
			this.parent = sortOrderMenu;
			this.mode = mode;
		}

		public void widgetSelected(SelectionEvent se) {
			parent.sortMode = mode;
			parent.listeners.forEach(item -> ((SortOrderListener)item).update(parent.sortMode));
			// The reorder runs under the page's lock, and the viewer refresh runs only after the
			// lock is released.
			synchronized (parent.owner.getLock()) {
				parent.sortMode.sortChosenFields(parent.owner.schemaDocument.getDescendants(),parent.owner.chosenFields);
			}
			parent.owner.chosenViewer.refresh();
		}	
	}
