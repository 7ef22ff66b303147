package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that starts the export dialog on the editor.
 */
class ScanSelectionListener extends SelectionAdapter {

    final SqlExportEditor editor;

    ScanSelectionListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        editor.runExportDialog();
    }
}
