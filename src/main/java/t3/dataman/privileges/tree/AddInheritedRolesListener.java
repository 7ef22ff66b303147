package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a button press to RoleDialog2.addInheritedRoles.
 */
class AddInheritedRolesListener extends SelectionAdapter {
	final RoleDialog2 view;
	
	AddInheritedRolesListener(RoleDialog2 view) {
		this.view =view;
	}
	
	@Override
	public void widgetSelected(SelectionEvent arg0) {
		view.addInheritedRoles();
	}
}
