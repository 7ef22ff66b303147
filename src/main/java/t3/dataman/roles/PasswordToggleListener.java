/*
 * Switches the edit dialog's password field between masked and plain text, and swaps the tool
 * item's icon to match. An echo character of '\0' means the text is shown plainly, so that case
 * restores the dialog's echoChar mask; any other value is replaced by '\0'.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.ImageCache;

class PasswordToggleListener extends SelectionAdapter
{
	final ToolItem toggleItem;
	final UserEditDialog passwordDialog;
	
	PasswordToggleListener(UserEditDialog dialog, ToolItem item)
	{
		super();
		passwordDialog = dialog;
		toggleItem = item;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		if (passwordDialog.passwordText.getEchoChar() == '\0')
		{
			passwordDialog.passwordText.setEchoChar(passwordDialog.echoChar);
			toggleItem.setImage(ImageCache.getImage("/t3/utils/fc/connman/16x16/eye.png"));
		}
		else
		{
			passwordDialog.passwordText.setEchoChar('\0');
			toggleItem.setImage(ImageCache.getImage("/t3/utils/fc/connman/16x16/eye-blocked_tn.png"));
		}
	}
}
