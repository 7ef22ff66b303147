/*
 * Applies the editor's current value and then deactivates the editor when the combo reports a
 * selection, so a single pick commits the edit.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyEditorListener extends SelectionAdapter {
    final ConversionTypeCellEditor editor;

    ApplyEditorListener(ConversionTypeCellEditor composite) {
        this.editor = composite;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.fireApplyEditorValue();
        editor.deactivate();
    }
}
