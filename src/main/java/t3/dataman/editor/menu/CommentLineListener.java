/*
 * Toggles a line comment on the view's SQL editor, using the SQL marker "--". The editor is
 * reached through the context menu listener's panel field.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.CommentUtils;

class CommentLineListener extends SelectionAdapter {

    private final EditorContextMenuListener menu;

    CommentLineListener( EditorContextMenuListener menuListener )
    {
        this.menu = menuListener;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
            CommentUtils.toggleLineComment( menu.panel.sqlEditor, "--" );
    }

}
