/*
 * Handles the script tool item with a drop-down. Every click first marks the top-level area as
 * focused. The arrow opens the attached menu just below the item. A click on the button body saves
 * the script through the application window singleton.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

class ToolItemMenuListener extends SelectionAdapter {

    final ToolItem toolItem;
    final Menu menu;
    final ShellEditorTab owner;

    ToolItemMenuListener(ShellEditorTab owner, ToolItem toolItem, Menu menu) {
        this.owner = owner;
        this.toolItem = toolItem;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        owner.focusArea = TabKind.TOP_LEVEL_TAB;
        // SWT sets detail to ARROW only when the drop-down arrow part of the item is clicked.
        if (event.detail == SWT.ARROW) {
            final Rectangle rect = toolItem.getBounds();
            final Point pt = new Point(rect.x, rect.y + rect.height);
            // Tool item bounds are relative to scriptToolBar, so the bottom-left corner is
            // converted to display coordinates for Menu.setLocation. For example, bounds (40, 0,
            // 24, 22) give toolbar point (40, 22).
            final Point disp = owner.scriptToolBar.toDisplay(pt);
            menu.setLocation(disp.x, disp.y);
            menu.setVisible(true);
        } else {
            AppWindow.getInstance().saveShellScript(owner);
        }
    }
}
