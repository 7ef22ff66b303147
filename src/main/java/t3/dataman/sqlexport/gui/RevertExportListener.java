/*
 * Runs the editor's revert of the last monitored export when the revert toolbar button is pressed.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevertExportListener extends SelectionAdapter {

    final SqlExportEditor editor;

    RevertExportListener(SqlExportEditor delegate) {
        editor = delegate;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        editor.revertExport();
    }
}
