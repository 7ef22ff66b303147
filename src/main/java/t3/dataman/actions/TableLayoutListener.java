/*
 * Switches the documents view that the menu bar finds to its table layout, and does nothing when
 * no view is found.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocumentsViewBase;
import app.utils.docsview.ViewKind;

class TableLayoutListener extends SelectionAdapter {
	final MainMenuBar owner;

	TableLayoutListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		DocumentsViewBase activeView = owner.findDocsView();
		
		if (activeView != null) {
			activeView.switchViewType(ViewKind.TABLE);
			
			// The layout check marks are moved to the table item only when the view reports
			// canDelete; otherwise they keep their previous state.
			if (activeView.canDelete()) {
				owner.treeViewItem.setSelection(false);
				owner.tableViewItem.setSelection(true);
				owner.jsonViewItem.setSelection(false);
			}
		}
	}
}
