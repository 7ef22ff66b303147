/*
 * Runs the view's executeStatement when the context menu's execute entry is chosen, reaching the
 * view through the menu listener's panel field.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteSelectedListener extends SelectionAdapter {

    private final EditorContextMenuListener menu;

    ExecuteSelectedListener( EditorContextMenuListener menuListener )
    {
        this.menu = menuListener;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
        menu.panel.executeStatement();
    }

}
