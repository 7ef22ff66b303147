/*
 * Handles a click on the root CA browse control. It opens a native file chooser on the dialog's
 * shell, with .crt and .pem files in one filter and an all-files fallback, and stores the chosen
 * path.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;

class RootCaFileBrowser extends SelectionAdapter {

	ConnectionDialog owner;

    RootCaFileBrowser(ConnectionDialog connectionDialog) {
		super();

		owner = connectionDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		try {
			FileDialog fileChooser = new FileDialog(owner.getShell());
			fileChooser.setText("Select Root CA Certificate File");
			// The ';' joins two patterns in one filter entry, so .crt and .pem files are listed
			// together.
			fileChooser.setFilterExtensions(new String[]{"*.crt;*.pem", "*"});
			fileChooser.setFilterNames(new String[]{"Binary Certificate File (*.crt), Base64 Certificate File(*.pem)", "All Files (*.*)"});
			String fileName = fileChooser.open();
			if (null != fileName) {
				owner.rootCaFile.setFile(fileName, null);
				// Unlike the client certificate browser, this also stores the path in the dialog's
				// rootCaPath field; a cancelled dialog changes neither.
				owner.rootCaPath = fileName;
			}
		} catch (Throwable e) {
			// Any failure, including an Error, is shown to the user and logged rather than thrown
			// out of the event handler.
			Dialogs.showErrorWithException(owner.getShell(), "Execution Error", "Could not execute the operation. Please try again.", e);
			Logger.error(e, "Could not execute the operation. Please try again.");
		}
	}

}
