/*
 * Tool bar counterpart of save-as: on selection it passes the view it holds to the application
 * window singleton's saveCollectionQueryToNewFile.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class SaveQueryAsToolListener extends SelectionAdapter {
    private final SqlQueryView panel;

    SaveQueryAsToolListener( SqlQueryView queryView )
    {
        this.panel = queryView;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        AppWindow.getInstance().saveCollectionQueryToNewFile( panel );
    }
}
