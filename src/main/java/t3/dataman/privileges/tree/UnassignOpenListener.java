package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;

/**
 * Double-click in the available list runs unassignActions, which assigns the selection.
 */
class UnassignOpenListener implements IOpenListener {
	final RoleDialog owner;
	
	UnassignOpenListener(RoleDialog owner) {
		this.owner = owner;
	}
	@Override
	public void open(OpenEvent event) {
		owner.unassignActions();
	}
}
