/*
 * Carries out the revoke item of the context menu by calling removeInheritedRoles on the dialog
 * reached through the menu listener.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevokeMenuItemListener extends SelectionAdapter {
	final RevokeMenuShownListener menuShownListener;
	
	RevokeMenuItemListener(RevokeMenuShownListener owner) {
		menuShownListener =  owner;
	}
	@Override
	public void widgetSelected(SelectionEvent event) {
		// The state of the remove button is read at click time, so the item does nothing whenever
		// the button is disabled.
		if (menuShownListener.view.removeInheritedRoleButton.isEnabled()) {
			menuShownListener.view.removeInheritedRoles();
		}
	}
}
