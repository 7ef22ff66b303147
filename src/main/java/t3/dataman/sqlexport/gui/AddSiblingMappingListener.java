package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that adds a sibling mapping to the selection.
 */
class AddSiblingMappingListener extends SelectionAdapter {

    final SqlExportEditor editor;

    AddSiblingMappingListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The event is not read; the mapping actions decide where the sibling goes.
        editor.mappingActions.addSibling();
    }
}
