/*
 * When the context menu's open entry is chosen, takes the view from the menu listener and passes
 * it to the application window singleton's openScript.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class OpenQueryListener extends SelectionAdapter {

    private final EditorContextMenuListener menu;

    OpenQueryListener( EditorContextMenuListener editorContextMenuListener )
    {
        this.menu = editorContextMenuListener;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
        AppWindow.getInstance().openScript( menu.panel );
    }
}
