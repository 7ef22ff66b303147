/*
 * Handles the Export button. It asks for a target through an SWT save dialog that confirms
 * overwriting, then passes the path to exportFile. Cancelling the dialog does nothing. Any
 * throwable, including one from exportFile, is shown to the user and also logged.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;

class ExportListener extends SelectionAdapter {
	final BinaryEditor editor;

	ExportListener(BinaryEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			FileDialog fd = new FileDialog(editor.getShell(), SWT.SAVE);
			fd.setText("Select target");
			fd.setFilterExtensions(new String[] { "*" });
			fd.setOverwrite(true);
			String targetFileName = fd.open();

			if (null != targetFileName) {
				editor.exportFile(targetFileName);
			}

		} catch (Throwable t) {
			Dialogs.showErrorWithException(editor.getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
		}
	}
}
