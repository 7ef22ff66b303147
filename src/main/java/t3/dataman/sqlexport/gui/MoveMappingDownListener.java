/*
 * Delegates each widget selection to moveDown on the editor's shared mappingActions; which
 * mappings move, and how far, is decided there.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that moves the selected mapping down.
 */
class MoveMappingDownListener extends SelectionAdapter {

    final SqlExportEditor editor;

    MoveMappingDownListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        editor.mappingActions.moveDown();
    }
}
