/*
 * Handles a click on the client certificate browse control. It opens a native file chooser
 * parented to the dialog's shell, offering .pem files first with an all-files fallback, and puts
 * the chosen path into the dialog's client certificate field.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;

class ClientCertFileBrowser extends SelectionAdapter {

	ConnectionDialog owner;

    ClientCertFileBrowser(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		try {
			FileDialog fileChooser = new FileDialog(owner.getShell());
			fileChooser.setText("Select Client Certificate File");
			fileChooser.setFilterExtensions(new String[]{"*.pem", "*"});
			fileChooser.setFilterNames(new String[]{"OpenSSH PEM (*.pem)", "All Files (*.*)"});
			String fileName = fileChooser.open();
			// open() returns null when the user cancels, so the field keeps whatever it held
			// before.
			if (null != fileName) {
				owner.clientCertFile.setFile(fileName, null);
			}
		} catch (Throwable e) {
			Dialogs.showErrorWithException(owner.getShell(), "Execution Error", "Could not execute the operation. Please try again.", e);
			Logger.error(e, "Could not execute the operation. Please try again.");
		}
	}

}
