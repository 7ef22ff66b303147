/*
 * Tool bar counterpart of the open entry: on selection it passes the view it holds to the
 * application window singleton's openScript.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class OpenQueryToolListener extends SelectionAdapter {
    private final SqlQueryView panel;

    OpenQueryToolListener( SqlQueryView queryView )
    {
        this.panel = queryView;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        AppWindow.getInstance().openScript( panel );
    }
}
