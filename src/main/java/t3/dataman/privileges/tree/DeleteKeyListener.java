/*
 * Maps the Delete key to RoleEditDialog.removeGrantees, the same step the remove button runs; all
 * other keys are ignored.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyListener extends KeyAdapter {
	final RoleEditDialog view;
	
	DeleteKeyListener(RoleEditDialog view) {
		this.view = view;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.DEL) {		
			view.removeGrantees();
		}
	}
}
