/*
 * Pressing either return key in the user name field runs the dialog's okPressed, the same action
 * as the Add button.
 */
package t3.dataman.roles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UserNameKeyListener extends KeyAdapter
{
	final UserSelectionDialog dialog;

	UserNameKeyListener(UserSelectionDialog parent)
	{
		dialog = parent;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			dialog.okPressed();
		}
	}
}
