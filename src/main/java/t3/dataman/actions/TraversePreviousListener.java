/*
 * Moves the session's active tab folder to its previous page when chosen, unless the active
 * control holds the move back.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.ViewLifecycle;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.DragTabFolder;

class TraversePreviousListener extends SelectionAdapter {
	final MainMenuBar owner;

	TraversePreviousListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		Control control = owner.session.getActiveControl();
		// Traversal is held back only when the active control is live, implements ViewLifecycle
		// and reports isValid. A null, disposed or non-lifecycle control lets it go ahead.
		if (SwtUtils.isNullOrDisposed(control) || (!(control instanceof ViewLifecycle) || !((ViewLifecycle) control).isValid())) {
			DragTabFolder tabFolder = owner.session.getActiveFolder();
			// With no live folder there is nothing to traverse, so the handler returns quietly.
			if (SwtUtils.isNullOrDisposed(tabFolder)) {
				return;
			}
			
			tabFolder.traverse(SWT.TRAVERSE_PAGE_PREVIOUS);
		}
	}
}
