package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that edits the selected mapping through the editor's mapping actions.
 */
class EditSelectionListener extends SelectionAdapter {

    final SqlExportEditor editor;

    EditSelectionListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.mappingActions.editSelected();
    }
}
