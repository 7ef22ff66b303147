/*
 * Delegates each widget selection to editSelected on the editor's shared mappingActions, reading
 * nothing from the event itself.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that edits the selected mapping.
 */
class EditMappingListener extends SelectionAdapter {

    final SqlExportEditor editor;

    EditMappingListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.mappingActions.editSelected();
    }
}
