/*
 * Activates the owner, then opens the JSON view only when its menu features allow it. Otherwise an
 * information dialog asks the user to select a specific document, and nothing else happens.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class ViewDocumentListener extends SelectionAdapter {
	final CollectionView owner;
	ViewDocumentListener(CollectionView owner) {
	    this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.onActivate();
		
		if (!owner.getMenuFeatures().isViewJson()){
			Dialogs.openInformation(owner.getShell(), "View", "Please select the specific document to view.");
			return;
		}

		owner.viewJson();
	}
}
