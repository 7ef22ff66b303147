/*
 * Opening a row in the assigned-actions table calls assignActions, which moves the selected
 * actions back into the available list.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;

class AssignOpenListener implements IOpenListener {
	final PrivilegeEditDialog owner;
	
	AssignOpenListener(PrivilegeEditDialog owner) {
		this.owner = owner;
	}
	@Override
	public void open(OpenEvent event) {
		owner.assignActions();
	}
}
