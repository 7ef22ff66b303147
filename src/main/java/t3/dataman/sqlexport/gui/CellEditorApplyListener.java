/*
 * Commits the combo cell editor's current value and closes the editor when its control fires a
 * selection, then clears the event's doit flag to veto the default handling.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CellEditorApplyListener extends SelectionAdapter {

	final ComboCellEditor editor;

	CellEditorApplyListener(ComboCellEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		editor.fireApplyEditorValue();
		editor.deactivate();
		e.doit = false;
	}
}
