/*
 * Tool bar counterpart of the explain context menu entry; it calls the view's explainStatement
 * directly on each selection.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplainToolListener extends SelectionAdapter {
    private final SqlQueryView panel;

    ExplainToolListener( SqlQueryView queryView )
    {
        this.panel = queryView;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        panel.explainStatement();
    }
}
