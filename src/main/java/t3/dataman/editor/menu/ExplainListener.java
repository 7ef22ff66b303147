/*
 * Runs the view's explainStatement when the context menu's explain entry is chosen, reaching the
 * view through the menu listener's panel field.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplainListener extends SelectionAdapter {

    private final EditorContextMenuListener menu;

    ExplainListener( EditorContextMenuListener menuListener )
    {
        this.menu = menuListener;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
        menu.panel.explainStatement();
    }

}
