/*
 * InputDialog whose text field masks its input and captures the entry as a char array when a
 * button is pressed. OK stores the typed characters and any other button stores an empty array.
 * clearPassword overwrites them with spaces once the caller is done.
 */
package t3.utils.gui.dialog;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class PasswordDialog extends InputDialog {

	private char[] password;

	public PasswordDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
			IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}

	@Override
	protected int getInputTextStyle() {
		return super.getInputTextStyle() | SWT.PASSWORD;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Captured before super.buttonPressed, which closes the dialog and disposes the text
			// field.
			password = getText().getTextChars();
		} else {
			password = new char[0];
		}
		super.buttonPressed(buttonId);
	}

	public char[] getPassword() {
		return password;
	}

	public void clearPassword() {
		if (null != password) {
			Arrays.fill(password, ' ');
		}
	}
}
