/*
 * When the context menu's save-as entry is chosen, takes the view from the menu listener and
 * passes it to the application window singleton's saveCollectionQueryToNewFile.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class SaveQueryAsListener extends SelectionAdapter {

    private final EditorContextMenuListener menu;

    SaveQueryAsListener( EditorContextMenuListener menuListener )
    {
        this.menu = menuListener;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
        AppWindow.getInstance().saveCollectionQueryToNewFile( menu.panel );
    }

}
