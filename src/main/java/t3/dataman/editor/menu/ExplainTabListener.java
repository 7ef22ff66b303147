/*
 * Runs an explain lazily when the user switches to the tab that holds the view's explain control.
 * It does so only while the view reports its explain result as not up to date.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplainTabListener extends SelectionAdapter {

    private final CTabFolder tabFolder;
    private final SqlQueryView panel;

    ExplainTabListener( SqlQueryView queryView, CTabFolder tabFolder )
    {
        this.panel = queryView;
        this.tabFolder = tabFolder;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        // Switching to the explain tab runs the explain if it has not been done yet
        if ( tabFolder.getSelection() != null &&
                tabFolder.getSelection().getControl() == panel.explainControl ) {
            // A current explain result is left as it is, so going back to the tab doesn't run the
            // statement again.
            if ( !panel.explainUpToDate ) {
                panel.explainStatement();
            }
        }
    }
}
