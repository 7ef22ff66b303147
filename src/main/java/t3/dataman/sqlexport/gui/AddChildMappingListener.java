package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that adds a child mapping to the selection.
 */
class AddChildMappingListener extends SelectionAdapter {

    final SqlExportEditor editor;

    AddChildMappingListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The event is not read; what gets added is decided by the editor's mapping actions.
        editor.mappingActions.addChild();
    }
}
