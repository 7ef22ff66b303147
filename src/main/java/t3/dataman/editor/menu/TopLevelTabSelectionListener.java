/*
 * When a top-level tab is selected, records the top-level tab as the view's active tab and clears
 * the view's status text by setting it to an empty string.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class TopLevelTabSelectionListener extends SelectionAdapter {

    private final SqlQueryView panel;

    TopLevelTabSelectionListener( SqlQueryView panel )
    {
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        panel.activeTab = TabKind.TOP_LEVEL_TAB;
        panel.setStatusText( "" );
    }
}
