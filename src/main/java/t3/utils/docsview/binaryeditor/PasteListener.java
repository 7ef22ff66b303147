/*
 * Handles the Paste button by reading file paths from the system clipboard and importing them
 * through importFile. Exactly one path is accepted; zero or several bring an error dialog. Any
 * throwable is reported as a paste failure.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class PasteListener extends SelectionAdapter {
	final BinaryEditor editor;

	PasteListener(BinaryEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			Clipboard clipboard = new Clipboard(editor.getDisplay());
			String[] paths = (String[]) clipboard.getContents(FileTransfer.getInstance());
			// The clipboard is released as soon as the paths are read, before the checks or the
			// import, which may open dialogs.
			clipboard.dispose();

			if (paths != null && paths.length > 0) {

				if (paths.length > 1) {
					Dialogs.showError(editor.getShell(), "Too many input files in the clipboard", "You can paste only one file at once.");
					return;
				}

				editor.importFile(paths[0]);
			} else {
				Dialogs.showError(editor.getShell(), "Clipboard is empty", "Clipboard contains no files.");
			}
		} catch (Throwable t) {
			Dialogs.showErrorWithException(editor.getShell(), "Paste File", "Could not paste file", t);
		}
	}
}
