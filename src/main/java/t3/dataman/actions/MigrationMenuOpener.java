/*
 * Shows a pop-up menu under the toolbar's SQL migration item on each selection, built anew every
 * time with two push entries. The first goes to SqlToMongoMenuItemListener, which calls back
 * through this opener's owner window; the second goes to MigrationSqlListener.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

import t3.utils.gui.ActionMenuItem;

class MigrationMenuOpener extends SelectionAdapter {
	final AppWindow owner;
	final ToolBar toolBar;

	MigrationMenuOpener(AppWindow owner, ToolBar toolBar) {
		this.owner = owner;
		this.toolBar = toolBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		final Menu menu = new Menu(owner.shell, SWT.POP_UP);
		MenuItem menuItem1 = new ActionMenuItem(menu, SWT.PUSH);
		menuItem1.setText("SQL \u2192 MongoDB Migration");
		menuItem1.addSelectionListener(new SqlToMongoMenuItemListener(this));
		MenuItem menuItem2 = new ActionMenuItem(menu, SWT.PUSH);
		menuItem2.setText("MongoDB \u2192 SQL Migration");
		menuItem2.addSelectionListener(new MigrationSqlListener(this));
		// Anchors at the item's bottom-left corner: bounds (40, 0, 24, 22) give toolbar point (40,
		// 22), which toDisplay turns into the screen coordinates setLocation needs.
		Rectangle rect = owner.sqlMigrationItem.getBounds();
		Point pt = new Point(rect.x, rect.y + rect.height);
		pt = toolBar.toDisplay(pt);
		menu.setLocation(pt.x, pt.y);
		menu.setVisible(true);
	}
}
