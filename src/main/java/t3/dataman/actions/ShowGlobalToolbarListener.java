/*
 * Toggles the application window's global toolbar on each selection. MenuShownListener relabels
 * this item to Show or Hide whenever the menu opens.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowGlobalToolbarListener extends SelectionAdapter {
	final MainMenuBar owner;

	ShowGlobalToolbarListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		owner.appWindow.toggleToolBar();
	}
}
