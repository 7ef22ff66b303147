/*
 * Opens a drop-down menu under a tool item when the item is selected. The owning view is activated
 * first. The menu is then positioned at the tool item's lower-left corner and made visible.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class ToolItemDropdownListener extends SelectionAdapter
{

    final ToolItem toolItem;

    final ToolBar toolBar;

    final Menu menu;

    final GridFsView owner;


    ToolItemDropdownListener(GridFsView owner, ToolItem toolItem, ToolBar toolBar, Menu menu)
    {
        this.owner = owner;
        this.toolItem = toolItem;
        this.toolBar = toolBar;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        owner.activate();

        Rectangle bounds = toolItem.getBounds();
        // Bounds are relative to the toolbar, while Menu.setLocation takes display coordinates, so
        // the point is converted after it is built. For example, bounds x=40, y=2, height=22 give
        // the toolbar point (40, 24).
        Point point = new Point(bounds.x, bounds.y + bounds.height);
        point = toolBar.toDisplay(point);

        menu.setLocation(point.x, point.y);
        menu.setVisible(true);
    }
}
