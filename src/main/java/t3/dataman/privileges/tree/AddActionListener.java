/*
 * Forwards a button press to PrivilegeEditDialog.assignActions, which moves the selected assigned
 * actions back into the available list.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddActionListener extends SelectionAdapter {
	final PrivilegeEditDialog owner;
	
	AddActionListener(PrivilegeEditDialog owner) {
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.assignActions();
	}
		
}
