/*
 * Tool bar counterpart of the context menu execute entry: it holds the view directly and calls its
 * executeStatement on each selection.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteSelectedToolListener extends SelectionAdapter {
    private final SqlQueryView panel;

    ExecuteSelectedToolListener( SqlQueryView queryView )
    {
        this.panel = queryView;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        panel.executeStatement();
    }
}
