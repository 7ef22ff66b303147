/*
 * Refreshes the query view each time the widget it is attached to is selected; no field of the
 * event is read.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditorRefreshListener extends SelectionAdapter {

    private final SqlQueryView panel;

    EditorRefreshListener( SqlQueryView queryView )
    {
        this.panel = queryView;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
        panel.refresh();
    }
}
