/*
 * Delegates each widget selection to moveUp on the editor's shared mappingActions; which mappings
 * move, and how far, is decided there.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that moves the selected mapping up.
 */
class MoveMappingUpListener extends SelectionAdapter {

    final SqlExportEditor editor;

    MoveMappingUpListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        editor.mappingActions.moveUp();
    }
}
