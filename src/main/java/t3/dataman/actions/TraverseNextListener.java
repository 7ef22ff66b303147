/*
 * Moves the session's active tab folder to its next page when chosen, unless the active control
 * holds the move back.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.ViewLifecycle;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.DragTabFolder;

class TraverseNextListener extends SelectionAdapter {
	final MainMenuBar owner;

	TraverseNextListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		Control control = owner.session.getActiveControl();
		// Traversal is skipped only when the active control is live, implements ViewLifecycle, and
		// reports both isSkippable and isDirty. A null or disposed control always lets it go
		// ahead.
		if (SwtUtils.isNullOrDisposed(control) || !((control instanceof ViewLifecycle) && ((ViewLifecycle) control).isSkippable() && ((ViewLifecycle) control).isDirty())) {
			DragTabFolder tabFolder = owner.session.getActiveFolder();
			// With no live folder there is nothing to traverse, so the handler returns quietly.
			if (SwtUtils.isNullOrDisposed(tabFolder)) {
				return;
			}
		
			tabFolder.traverse(SWT.TRAVERSE_PAGE_NEXT);
		}
	}
}
