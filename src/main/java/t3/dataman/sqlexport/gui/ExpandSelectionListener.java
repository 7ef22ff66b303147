package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that expands every node of the mapping tree.
 */
class ExpandSelectionListener extends SelectionAdapter {

    final SqlExportEditor editor;

    ExpandSelectionListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        editor.mappingActions.expandAll();
    }
}
