/*
 * Asks the session to split its active tab, passing 256 as the split argument; the horizontal
 * counterpart passes 512 instead.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SplitVerticallyListener extends SelectionAdapter {
	final MainMenuBar owner;

	SplitVerticallyListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		owner.session.splitItem(owner.session.getActiveItem(), 256);
	}
}
