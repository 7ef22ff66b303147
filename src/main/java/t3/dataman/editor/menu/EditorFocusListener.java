/*
 * When the SQL editor gains focus, has the application window configure itself for a collection on
 * this shell and records the results tab as the active tab.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class EditorFocusListener extends FocusAdapter {

    private final SqlQueryView panel;

    EditorFocusListener( SqlQueryView queryView )
    {
        this.panel = queryView;
    }

    @Override
    public void focusGained( FocusEvent event )
    {
        panel.appWindow.configureForCollection( panel.getShell() );
        panel.activeTab = TabKind.RESULTS_TAB;
    }
}
