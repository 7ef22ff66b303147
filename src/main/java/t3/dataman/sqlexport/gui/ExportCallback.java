/*
 * Forwards the export unit's callbacks to the editor, once the editor is disposed ignoring them:
 * any message counts as a finished export and any error as a failed one.
 */
package t3.dataman.sqlexport.gui;

import t3.utils.sqlexport.ExportUnit;
import t3.utils.sqlexport.ExportUnitListener;

class ExportCallback implements ExportUnitListener {

    final SqlExportEditor editor;
    
    ExportCallback(SqlExportEditor theEditor) {
        editor = theEditor;
    }
    
    @Override
    public void onUnitMessage(ExportUnit unit, String message) {
        if (editor.isDisposed()) return;
        editor.onExportDone();
    }

    @Override
    public void onUnitError(ExportUnit unit, Throwable ex) {
        if (editor.isDisposed()) return;
        editor.onExportFailed();
    }
}
