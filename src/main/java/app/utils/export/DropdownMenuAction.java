/*
 * Opens a given pop-up menu directly beneath the page's refresh tool item when the dropdown is
 * selected.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

class DropdownMenuAction extends SelectionAdapter {
		
		final ToolBar toolBar;
		final Menu menu;
		final ExportFieldsPage owner;

		DropdownMenuAction(ExportFieldsPage exportFieldsPage, ToolBar toolBar, Menu menu) {
			this.owner = exportFieldsPage;
			this.toolBar = toolBar;
			this.menu = menu;
		}

		@Override
		public void widgetSelected(SelectionEvent event) {
			final var rect = owner.refreshItem.getBounds();
			// The item's bounds are relative to the toolbar, so its bottom-left corner is
			// converted through the toolbar. For bounds x=40, y=2, height=22, the menu opens at
			// the display point matching toolbar-relative (40, 24).
			final var p1 = new Point(rect.x, rect.y + rect.height);
			final var p2 = toolBar.toDisplay(p1);
			menu.setLocation(p2.x, p2.y);
			menu.setVisible(true);
		}
		
	}
