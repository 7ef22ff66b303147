/*
 * Resets the editor to an empty byte array, which also ends in-place editing through setValue.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetListener extends SelectionAdapter {
	final BinaryEditor editor;

	ResetListener(BinaryEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		editor.setValue(new byte[0]);
	}
}
