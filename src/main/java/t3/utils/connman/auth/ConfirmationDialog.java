/*
 * Shows a JFace message dialog whose button press answers a JAAS confirmation request. The pressed
 * button's id, which MessageDialog gives as the position of its label, is written into the
 * callback as the selected index before the dialog closes.
 */
package t3.utils.connman.auth;

import javax.security.auth.callback.ConfirmationCallback;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

class ConfirmationDialog extends MessageDialog {

	final ConfirmationCallback callback;
	final KerberosCallbackHandler handler;
	
	ConfirmationDialog(KerberosCallbackHandler handler, Shell parent, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, ConfirmationCallback callback) {
		super(parent, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		this.handler = handler;
		this.callback = callback;
	}

	/**
	 * No option is chosen here unless a button is pressed, so closing the dialog another way
	 * leaves the callback's selection as it was.
	 */
	@Override protected void buttonPressed(int buttonId) {
		this.callback.setSelectedIndex(buttonId);
		close();
	}
}
