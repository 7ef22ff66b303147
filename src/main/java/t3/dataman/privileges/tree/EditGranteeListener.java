/*
 * Holds nothing but the dialog reference, so the edit work itself and any checks it needs are done
 * by RoleEditDialog.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a button press to RoleEditDialog.editGrantee.
 */
class EditGranteeListener extends SelectionAdapter {
	final RoleEditDialog view;
	
	EditGranteeListener(RoleEditDialog view) {
		this.view = view;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		view.editGrantee();
	}
}
