/*
 * Handles a drop-down tool item for saving the screen's script. A click on the arrow opens the
 * given menu just below the item, and a click on the item itself starts an asynchronous save
 * through the application window. In both cases, the top-level tab becomes the screen's focus area
 * first.
 */
package t3.dataman.mapreduce;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

class ToolItemMenuListener extends SelectionAdapter {

    final ToolItem toolItem;
    final ToolBar toolBar;
    final Menu menu;
    final MapReduceTab screen;

    ToolItemMenuListener(MapReduceTab screen, ToolItem toolItem, ToolBar toolBar, Menu menu) {
        this.screen = screen;
        this.toolItem = toolItem;
        this.toolBar = toolBar;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        screen.focusArea = TabKind.TOP_LEVEL_TAB;
        // SWT.ARROW in the event detail means the drop-down arrow was pressed. The item's
        // bottom-left corner is converted from toolbar coordinates to display coordinates: for
        // bounds x=40, y=0, height=24, the menu opens at toolbar point (40, 24) mapped to the
        // screen.
        if (e.detail == SWT.ARROW) {
            Rectangle rb = toolItem.getBounds();
            Point p = new Point(rb.x, rb.y + rb.height);
            p = toolBar.toDisplay(p);
            menu.setLocation(p.x, p.y);
            menu.setVisible(true);
        } else {
            AppWindow.getInstance().saveScriptAsync(screen);
        }
    }
}
