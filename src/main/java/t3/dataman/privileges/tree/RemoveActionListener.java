/*
 * Forwards the '>' button to PrivilegeEditDialog.unassignActions, which moves the selected
 * available actions into the assigned list.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveActionListener extends SelectionAdapter {
	final PrivilegeEditDialog owner;
	
	RemoveActionListener(PrivilegeEditDialog owner) {
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.unassignActions();
	}
}
