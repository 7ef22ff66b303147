/*
 * Handles the clear-history menu choice. It marks the view's active tab as the top-level tab, then
 * clears the query history only if the user confirms.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;
import t3.utils.gui.dialog.Dialogs;

class ClearHistoryListener extends SelectionAdapter {

    private final SqlQueryView panel;

    ClearHistoryListener( SqlQueryView panel )
    {
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        // This is set before the dialog opens, so the tab marker changes even when the user
        // cancels.
        panel.activeTab = TabKind.TOP_LEVEL_TAB;
        if ( Dialogs.openConfirm( panel.getShell(),
                "Are you sure?", "Do you really want to clear all of your query history?" ) ) {
            QueryHistory.clear();
        }
    }
}
