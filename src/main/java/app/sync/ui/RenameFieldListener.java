/*
 * Runs the controller's dropSelectedIndexes when the Rename Field item is clicked, reaching it
 * through the owning menu.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameFieldListener extends SelectionAdapter {
	final DocumentMenu menu;

	RenameFieldListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.dropSelectedIndexes();
	}
}
