/*
 * Double-clicking the user table confirms the dialog, adding the selected rows and any typed name.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class UserTableMouseListener extends MouseAdapter
{
	final UserSelectionDialog dialog;

	UserTableMouseListener(UserSelectionDialog parent)
	{
		dialog = parent;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e)
	{
		dialog.okPressed();
	}
}
