/*
 * Connects a button to the grantee-adding step of RoleEditDialog; all the work stays in the
 * dialog, and the listener keeps only the dialog reference.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a button press to RoleEditDialog.addGrantees.
 */
class AddGranteesListener extends SelectionAdapter {
	final RoleEditDialog view;
	
	AddGranteesListener(RoleEditDialog view) {
		this.view = view;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		view.addGrantees();
	}
}
