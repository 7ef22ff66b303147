/*
 * Opens the license management dialog through its static show method, parented to the session's
 * shell, whenever the item is selected.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.lic.dialog.LicenseManagementDialog;

class ShowLicenseListener extends SelectionAdapter {
	final MainMenuBar owner;

	ShowLicenseListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		LicenseManagementDialog.show(owner.session.getShell());
	}
}
