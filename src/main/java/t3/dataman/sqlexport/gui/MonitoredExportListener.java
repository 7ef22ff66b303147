/*
 * Starts a monitored export in the editor when the toolbar's run button is pressed.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MonitoredExportListener extends SelectionAdapter {

    final SqlExportEditor editor;

    MonitoredExportListener(SqlExportEditor delegate) {
        editor = delegate;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        editor.runMonitoredExport();
    }
}
