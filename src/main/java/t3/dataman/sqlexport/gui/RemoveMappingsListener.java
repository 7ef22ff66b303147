/*
 * Delegates each widget selection to removeSelected on the editor's shared mappingActions; which
 * mappings are removed is decided there.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar handler that removes the selected mappings.
 */
class RemoveMappingsListener extends SelectionAdapter {

    final SqlExportEditor editor;

    RemoveMappingsListener(SqlExportEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.mappingActions.removeSelected();
    }
}
