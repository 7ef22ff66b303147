/*
 * Makes a click on the "connect a server" hint switch to the first tab of the surrounding tab
 * folder. Nothing happens if the editor's parent is not a CTabFolder.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class OverviewLinkListener extends SelectionAdapter {

    final SqlExportEditor editor;

    OverviewLinkListener(SqlExportEditor delegate) {
        editor = delegate;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        Composite parent = editor.getParent(); // parent may be the tab folder
        if (parent instanceof CTabFolder) {
            ((CTabFolder) parent).setSelection(0);
        }
    }
}
