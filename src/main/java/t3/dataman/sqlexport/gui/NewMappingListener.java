package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that opens the new-mapping dialog on the editor.
 */
class NewMappingListener extends SelectionAdapter {

    final SqlExportEditor editor;

    NewMappingListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        // The event is not read; every toolbar selection opens the new-mapping dialog through the
        // editor.
        editor.openNewMappingDialog();
    }
}
