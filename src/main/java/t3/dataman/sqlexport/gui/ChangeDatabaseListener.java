/*
 * Forwards a click on the "(change)" link to the host's target-database chooser for the editor's
 * export unit.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChangeDatabaseListener extends SelectionAdapter {

    final SqlExportEditor editor;

    ChangeDatabaseListener(SqlExportEditor delegate) {
        editor = delegate;
    }
    
    @Override
    public void widgetSelected(SelectionEvent evt) {
        editor.exportHost.selectTargetDatabase(editor.session);
    }
}
