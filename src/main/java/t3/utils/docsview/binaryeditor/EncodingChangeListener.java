/*
 * Re-encodes the editor's bytes when the encoding radio changes. It reads the value through
 * getValue while encoding still holds the old scheme, then stores the newly selected scheme and
 * calls setValue. A null value is shown as empty, and a decode failure aborts the switch with an
 * error dialog.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class EncodingChangeListener extends SelectionAdapter {
	final BinaryEditor editor;

	EncodingChangeListener(BinaryEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		byte[] newvalue = new byte[0];

		try {
			newvalue = editor.getValue();
			if (newvalue == null) {
				newvalue = new byte[0];
			}
		} catch (IllegalArgumentException ex) {
			Dialogs.showErrorWithException(editor.getShell(), "Invalid data", "The data provided can't be converted into a binary format.", ex);
			return;
		}

		editor.encoding = editor.currentEncoding();
		editor.setValue(newvalue);
	}
}
