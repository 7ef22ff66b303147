/*
 * Handles the non-commercial link by opening NonCommercialDialog on the parent's shell. A result
 * of 0 selects LicenseType.NonCommercial and any other result clears the choice; both paths
 * advance the wizard through setSelection.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.common.lic.dialog.NonCommercialDialog;

class NonCommercialSelectionListener extends SelectionAdapter {

	final Composite parent;
	final ExpiredLicensePage owner;

	NonCommercialSelectionListener(ExpiredLicensePage owner, Composite parent) {
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (0 == new NonCommercialDialog(parent.getShell()).open()) {
			owner.setSelection(LicenseType.NonCommercial);
		} else {
			owner.setSelection(null);
		}
	}
}
