package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that collapses every node of the mapping tree.
 */
class CollapseSelectionListener extends SelectionAdapter {

    final SqlExportEditor editor;

    CollapseSelectionListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        editor.mappingActions.collapseAll();
    }
}
