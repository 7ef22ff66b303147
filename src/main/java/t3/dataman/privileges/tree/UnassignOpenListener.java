/*
 * Opening a row in the available-actions table calls unassignActions, which moves the selected
 * actions into the assigned list.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;

class UnassignOpenListener implements IOpenListener {
	final PrivilegeEditDialog owner;
	
	UnassignOpenListener(PrivilegeEditDialog owner) {
		this.owner = owner;
	}
	@Override
	public void open(OpenEvent event) {
		owner.unassignActions();
	}
}
