/*
 * Asks the session to split its active tab, passing 512 as the split argument; the vertical
 * counterpart passes 256 instead.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SplitHorizontallyListener extends SelectionAdapter {
	final MainMenuBar owner;

	SplitHorizontallyListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		owner.session.splitItem(owner.session.getActiveItem(), 512);
	}
}
