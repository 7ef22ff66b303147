package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that moves the selected mapping up.
 */
class ExpandSelectionListener extends SelectionAdapter {

    final SqlExportEditor editor;

    ExpandSelectionListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        editor.mappingActions.moveUp();
    }
}
