/*
 * Handles the save tool item that has a drop-down arrow. A click on the arrow shows the attached
 * menu just below the item, and a click on the button itself saves the view's query through the
 * application window singleton.
 */
package t3.dataman.editor.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.actions.AppWindow;

class DropDownSaveListener extends SelectionAdapter {

    private final SqlQueryView panel;
    private final ToolItem item;
    private final ToolBar toolBar;
    private final Menu dropMenu;

    DropDownSaveListener( SqlQueryView queryView, ToolItem item, ToolBar main,
                          Menu menu)
    {
        this.panel = queryView;
        this.item = item;
        this.toolBar = main;
        this.dropMenu = menu;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        // The arrow part opens the drop-down menu below the tool item; the button itself saves
        if ( event.detail == SWT.ARROW ) {
            Rectangle rect = item.getBounds();
            // This is the item's bottom-left corner in tool bar coordinates, and toDisplay turns
            // it into the screen coordinates that Menu.setLocation expects.
            Point pt = new Point( rect.x, rect.y + rect.height );
            pt = toolBar.toDisplay( pt );
            dropMenu.setLocation( pt.x, pt.y );
            dropMenu.setVisible( true );
        } else {
            AppWindow.getInstance().saveCollectionQuery( panel );
        }
    }
}
