/*
 * Runs a manual update check on a background thread when its menu item is chosen. The item stays
 * disabled until the check returns.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

import app.utils.NamedThread;
import t3.utils.gui.ActionMenuItem;
import t3.utils.online.updates.UpdateManager;

class CheckUpdatesListener extends SelectionAdapter {
	final MainMenuBar owner;
	final ActionMenuItem item;

	CheckUpdatesListener(MainMenuBar owner, ActionMenuItem item) {
		this.owner = owner;
		this.item = item;
	}

	public void widgetSelected(SelectionEvent event) {
		// Disabling the item first stops a second check from starting while one is still running.
		item.setEnabled(false);
		
		ActionMenuItem anItem = item;
		new NamedThread(() -> {
			UpdateManager.getInstance().performManualUpdateCheck();
			
			// SWT widgets may only be touched on the UI thread, so re-enabling is posted through
			// asyncExec. The dispose check covers the item being destroyed while the check ran.
			Display.getDefault().asyncExec(() -> {
				if (!anItem.isDisposed()) {
					anItem.setEnabled(true);
				}
			});
		}, "performManualUpdateCheck").start();
	}
}
