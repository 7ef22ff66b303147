/*
 * Handles the history tool item. A click on the drop-down arrow opens the history menu directly
 * below the item. A click on the button body opens the history search with an empty query.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

class HistoryMenuListener extends SelectionAdapter {

    final Menu menu;
    final ShellEditorTab owner;

    HistoryMenuListener(ShellEditorTab owner, Menu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        // ToolItem bounds are relative to the toolbar, so the bottom-left corner is converted
        // through historyToolBar into display coordinates, which Menu.setLocation expects. For
        // example, bounds (40, 0, 24, 22) place the menu at toolbar point (40, 22).
        if (event.detail == SWT.ARROW) {
            final Rectangle rect = owner.historyItem.getBounds();
            final Point pt = new Point(rect.x, rect.y + rect.height);
            final Point disp = owner.historyToolBar.toDisplay(pt);
            menu.setLocation(disp.x, disp.y);
            menu.setVisible(true);
        } else {
            owner.showSearchQuery("");
        }
    }
}
