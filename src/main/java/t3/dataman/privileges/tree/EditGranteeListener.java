package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a button press to RoleDialog2.editGrantee.
 */
class EditGranteeListener extends SelectionAdapter {
	final RoleDialog2 view;
	
	EditGranteeListener(RoleDialog2 view) {
		this.view = view;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		view.editGrantee();
	}
}
