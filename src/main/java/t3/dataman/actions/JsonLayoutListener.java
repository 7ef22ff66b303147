/*
 * Switches the documents view that the menu bar finds to its JSON layout, and does nothing when no
 * view is found.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocumentsViewBase;
import app.utils.docsview.ViewKind;

class JsonLayoutListener extends SelectionAdapter {
	final MainMenuBar owner;

	JsonLayoutListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		DocumentsViewBase activeView = owner.findDocsView();
		
		if (activeView != null) {
			activeView.switchViewType(ViewKind.JSON);
			
			// The three layout items act as radio choices. They are re-marked with JSON selected
			// only when the view reports canPaste; otherwise their marks stay as they were.
			if (activeView.canPaste()) {
				owner.treeViewItem.setSelection(false);
				owner.tableViewItem.setSelection(false);
				owner.jsonViewItem.setSelection(true);
			}
		}
	}
}
