/*
 * Maps the Delete key to RoleEditDialog.removeInheritedRoles; all other keys are ignored.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RevokeKeyListener extends KeyAdapter {
	final RoleEditDialog view;
	RevokeKeyListener(RoleEditDialog view) {
		this.view = view;
	}
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.DEL) {
			// Delete does nothing while the remove button is disabled, so the key obeys the same
			// rule as the button.
			if (!view.removeInheritedRoleButton.isEnabled()) return;
			
			view.removeInheritedRoles();
		} 
	}
}
