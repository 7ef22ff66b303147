/*
 * When the context menu's save entry is chosen, passes the view to saveCollectionQuery on the
 * application window singleton, the same call the drop-down save button makes.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class SaveQueryListener extends SelectionAdapter {

    private final EditorContextMenuListener menu;

    SaveQueryListener( EditorContextMenuListener editorContextMenuListener )
    {
        this.menu = editorContextMenuListener;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
        AppWindow.getInstance().saveCollectionQuery( menu.panel );
    }
}
