package t3.utils.tablecolumns;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Rebuilds the table menu each time it opens: the listeners fill the header menu when the pointer
 * is over the column headers, else the context menu of the rows.
 */
class MenuOpenListener extends MenuAdapter {
	final ColumnTableView owner;

	MenuOpenListener(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override public void menuShown(MenuEvent e) {
		for (MenuItem item : owner.menu.getItems()) {
			// Old items are disposed first, or they would pile up each time the menu opens.
			item.dispose();
		}
		Point pt = owner.table.toControl(owner.table.getDisplay().getCursorLocation());
		// The header spans y from 0 to the header height in table coordinates. For example, with a
		// 25-pixel header a pointer at y 10 gets the header menu. A hidden header always gives the
		// context menu.
		boolean header = owner.table.getHeaderVisible() && pt.y >= 0 && pt.y < owner.table.getHeaderHeight();
		if (header) {
			owner.listeners.forEach(l -> l.fillHeaderMenu(owner.menu));
		} else {
			owner.listeners.forEach(l -> l.fillContextMenu(owner.menu));
		}
	}
}
