/*
 * Handles a drop-down tool item for query history. A click on its arrow pops up the given menu
 * just below the item, and any other click opens the history search.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Split tool item: the arrow drops the menu below the item, the body opens the query history search.
 */
class HistoryDropdownListener extends SelectionAdapter {
    final Menu dropMenu;

    final ToolBar toolBar;

    final ToolItem item;
    
    final AggregationComposite owner;

    HistoryDropdownListener(
        AggregationComposite owner,
        ToolItem item,
        ToolBar toolBar,
        Menu menu
    ) {
        this.owner = owner;
        this.item = item;
        this.toolBar = toolBar;
        dropMenu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (event.detail == SWT.ARROW) {
            ToolItem item = this.item;
            Rectangle rect = item.getBounds();
            // For example, an item at x=40, y=2 with height 24 gives (40, 26) in toolbar
            // coordinates, which toDisplay turns into screen coordinates for setLocation.
            Point pt = new Point(rect.x, rect.y + rect.height);
            pt = toolBar.toDisplay(pt);
            dropMenu.setLocation(pt.x, pt.y);
            dropMenu.setVisible(true);
        } else {
            // The empty string opens the search with no filter text.
            owner.showScriptDialog("");
        }
    }
}
