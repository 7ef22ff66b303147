/*
 * Passes the toggle item's checked state to mappingActions.setIncludedInExport, then schedules
 * editor.updateButtons through SwtUtils.asyncExecIfAlive, tied to the toggle item, instead of
 * calling it directly.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.SwtUtils;

class ToggleSelectionListener extends SelectionAdapter {

    final SqlExportEditor editor;

    ToggleSelectionListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        boolean value = editor.toggleItem.getSelection();
        editor.mappingActions.setIncludedInExport(value);
        SwtUtils.asyncExecIfAlive(editor.toggleItem, () -> editor.updateButtons());
    }
}
