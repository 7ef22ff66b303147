/*
 * Shows the given menu as a drop-down under the given toolbar, after first closing the panel's
 * layouts popup.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

class ToolbarMenuDropdownListener extends SelectionAdapter {

    final ToolBar toolBar;
    final Menu menu;
    final DocumentsViewBase panel;

    ToolbarMenuDropdownListener(DocumentsViewBase panel, ToolBar toolBar, Menu menu) {
        this.panel = panel;
        this.toolBar = toolBar;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.closeLayoutsPopup();

        // open the menu right below the toolbar
        Rectangle rect = toolBar.getBounds();
        // The point is the toolbar's bottom-left corner; for bounds with x=10, y=5 and height=24
        // it is (10, 29), relative to the toolbar's parent.
        Point pt = new Point(rect.x, rect.y + rect.height);
        // Menu.setLocation expects display coordinates and getBounds is relative to the parent, so
        // the point lands correctly only when panel.topBar is the toolbar's parent.
        pt = panel.topBar.toDisplay(pt);
        menu.setLocation(pt.x, pt.y);
        menu.setVisible(true);
    }
}
