/*
 * Whenever the import table gains focus, repeats the AppWindow configureForServer call that the
 * panel's source operations also make before they act.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.dataman.actions.AppWindow;

class TableFocusListener
        extends FocusAdapter {

    final JsonImportPanel panel;

    TableFocusListener(JsonImportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent fe) {
        AppWindow.getInstance().configureForServer(panel.getShell());
    }
}
