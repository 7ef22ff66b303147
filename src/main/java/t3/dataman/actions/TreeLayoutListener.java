/*
 * Switches the documents view that the menu bar finds to its tree layout, and does nothing when no
 * view is found.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocumentsViewBase;
import app.utils.docsview.ViewKind;

class TreeLayoutListener extends SelectionAdapter {
	final MainMenuBar owner;

	TreeLayoutListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		DocumentsViewBase activeView = owner.findDocsView();
		
		if (activeView != null) {
			activeView.switchViewType(ViewKind.TREE);
			
			// The layout check marks are moved to the tree item only when the view reports
			// canEdit; otherwise they keep their previous state.
			if (activeView.canEdit()) {
				owner.treeViewItem.setSelection(true);
				owner.tableViewItem.setSelection(false);
				owner.jsonViewItem.setSelection(false);
			}
		}
	}
}
