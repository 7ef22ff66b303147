/*
 * Fills the SQL editor's context menu each time it is shown. It appends a comment toggle, then
 * execute and explain entries, then open, save and save-as entries, with separators between the
 * groups. Each entry gets its own listener, and those listeners reach the query view through this
 * object's panel field. The execute and explain labels depend on whether the editor has a
 * selection at the moment the menu opens.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;

class EditorContextMenuListener extends MenuAdapter {

    /**
     * Package-visible so that the item listeners created in menuShown can call back into the view.
     */
    final SqlQueryView panel;
    private final Menu contextMenu;

    EditorContextMenuListener( SqlQueryView queryView, Menu contextMenu )
    {
        this.panel = queryView;
        this.contextMenu = contextMenu;
    }

    @Override
    public void menuShown( MenuEvent event )
    {
        // A leading separator is added only when the menu already holds items, so an empty menu
        // doesn't start with one.
        if ( contextMenu.getItems().length > 0 ) {
            new MenuItem( contextMenu, SWT.SEPARATOR );
        }
        final ActionMenuItem comment = new ActionMenuItem( contextMenu, SWT.PUSH );
        comment.setText( "Co&mment With Line Comment" );
        comment.useEmptyImage();
        // SWT.MOD1 is Ctrl on most platforms and Command on macOS; the same modifier is used for
        // open, save and save-as below.
        comment.setShortcut( SWT.MOD1 + '/', true );
        comment.addSelectionListener( new CommentLineListener( this ) );

        new MenuItem( contextMenu, SWT.SEPARATOR );

        final ActionMenuItem execute = new ActionMenuItem( contextMenu, SWT.NONE );
        // Only the label and icon are chosen here: selected text gets the "selected" wording and
        // no selection gets the "at cursor" wording, while the listener is the same either way.
        if ( panel.hasSelection() ) {
            execute.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/execute_selection_gt.png" ) );
            execute.setText( "Execute selected SQL statement (F5)" );
        } else {
            execute.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/execute_cursor.png" ) );
            execute.setText( "Execute SQL statement at cursor (F5)" );
        }
        execute.setAccelerator( SWT.F5 );
        execute.setEnabled( true );
        execute.addSelectionListener(
                new ExecuteSelectedListener( this ) );

        final ActionMenuItem explain = new ActionMenuItem( contextMenu, SWT.NONE );
        // Both branches use the same icon, so only the text shows whether a selection exists.
        if ( panel.hasSelection() ) {
            explain.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/explain_selection.png" ) );
            explain.setText( "Explain selected SQL statement (F8)" );
        } else {
            explain.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/explain_selection.png" ) );
            explain.setText( "Explain SQL statement at cursor (F8)" );
        }
        explain.setAccelerator( SWT.F8 );
        explain.setEnabled( true );
        explain.addSelectionListener( new ExplainListener( this ) );

        new MenuItem( contextMenu, SWT.SEPARATOR );

        final ActionMenuItem open = new ActionMenuItem( contextMenu, SWT.NONE );
        open.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/open.png" ) );
        open.setText( "&Open SQL Query" );
        open.setShortcut( SWT.MOD1 + 'O', true );
        open.setEnabled( true );
        open.addSelectionListener( new OpenQueryListener( this ) );

        final ActionMenuItem save = new ActionMenuItem( contextMenu, SWT.NONE );
        save.setImage( ImageCache.getImage( "/t3/utils/fc/16x16/save.png" ) );
        save.setText( "&Save SQL Query" );
        save.setShortcut( SWT.MOD1 + 'S', true );
        save.setEnabled( true );
        save.addSelectionListener( new SaveQueryListener( this ) );

        final ActionMenuItem saveAs = new ActionMenuItem( contextMenu, SWT.NONE );
        saveAs.useEmptyImage();
        saveAs.setText( "Save SQL Query &As..." );
        saveAs.setShortcut( SWT.MOD1 + SWT.SHIFT + 'S', true );
        saveAs.setEnabled( true );
        saveAs.addSelectionListener( new SaveQueryAsListener( this ) );

    }
}
