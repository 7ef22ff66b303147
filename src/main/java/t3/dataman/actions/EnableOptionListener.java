/*
 * Switches the option on for the session's active tab when the item is selected, and does nothing
 * when no tab is active.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ad.tabfolder.ClosableTab;

class EnableOptionListener extends SelectionAdapter {
	final MainMenuBar owner;

	EnableOptionListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		ClosableTab tab = owner.session.getActiveItem();
		if (tab != null) {
			tab.setOptionEnabled(true);
		}
	}
}
