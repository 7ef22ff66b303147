/*
 * Key handler that removes the panel's selected roles when the Delete key is pressed and ignores
 * all other keys.
 */
package t3.dataman.roles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyListener extends KeyAdapter {

	final RolesPanel panel;

	DeleteKeyListener(RolesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.DEL) {
			panel.removeSelectedRoles();
		}
	}
}
