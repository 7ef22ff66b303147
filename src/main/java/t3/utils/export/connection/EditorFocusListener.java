/*
 * Passes focus loss of the cell editor's text field to FileBrowseCellEditor.focusLost, which then
 * decides whether the edit really ends.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class EditorFocusListener extends FocusAdapter {
	private final FileBrowseCellEditor editor;

	EditorFocusListener(FileBrowseCellEditor editor) {
		this.editor = editor;
	}

	@Override
	public void focusLost(FocusEvent e) {
		editor.focusLost();
	}
}
