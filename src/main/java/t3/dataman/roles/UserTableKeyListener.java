/*
 * Pressing either return key in the user table runs the dialog's okPressed, which adds the
 * selected rows and any typed name.
 */
package t3.dataman.roles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UserTableKeyListener extends KeyAdapter
{
	final UserSelectionDialog dialog;

	UserTableKeyListener(UserSelectionDialog parent)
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
