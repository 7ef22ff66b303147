/*
 * Tool bar save button: on selection it passes the view it holds to the application window
 * singleton's saveCollectionQuery.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class SaveQueryToolListener extends SelectionAdapter {
    private final SqlQueryView panel;

    SaveQueryToolListener( SqlQueryView queryView )
    {
        this.panel = queryView;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        AppWindow.getInstance().saveCollectionQuery( panel );
    }
}
