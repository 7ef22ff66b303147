/*
 * Handles the Import button. It asks for a file through an SWT open dialog, with a filter that
 * shows any extension, and passes the chosen path to importFile. Cancelling does nothing. Any
 * throwable is shown in an error dialog and logged.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;

class ImportListener extends SelectionAdapter {
	final BinaryEditor editor;

	ImportListener(BinaryEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			FileDialog fd = new FileDialog(editor.getShell());
			fd.setText("Select file to import");
			fd.setFilterExtensions(new String[] { "*" });
			String filename = fd.open();

			if (null == filename) {
				// user cancel
				return;
			}

			editor.importFile(filename);
		} catch (Throwable t) {
			Dialogs.showErrorWithException(editor.getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
		}
	}
}
