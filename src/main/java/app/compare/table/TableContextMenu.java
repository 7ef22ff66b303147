/*
 * Rebuilds the field table's context menu each time it opens, with Add and Remove entries that
 * reach the panel through this object. The old items are disposed first so that repeated openings
 * do not pile up duplicates. Remove is enabled only while the field table has a selection.
 */
package app.compare.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.ActionMenuItem;

class TableContextMenu extends MenuAdapter {

	final Menu menu;
	final ComparisonPanel panel;


	TableContextMenu(ComparisonPanel panel, Menu menu) {
		this.panel = panel;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		MenuItem[] itms = menu.getItems();
		for (MenuItem it : itms) {
			it.dispose();
		}

		// The selection is read before the items are built, so the enabled state reflects the rows
		// selected at the moment the menu opens.
		TableItem[] sel = panel.fieldTable.getSelection();

		ActionMenuItem addItem = new ActionMenuItem(menu, SWT.NONE);
		addItem.setText("&Add"); //$NON-NLS-1$
		// Add is always enabled, whether or not a row is selected.
		addItem.setEnabled(true);
		addItem.addSelectionListener(new AddRowListener(this));

		ActionMenuItem rmvItem = new ActionMenuItem(menu, SWT.NONE);
		rmvItem.setText("R&emove"); //$NON-NLS-1$
		rmvItem.setAccelerator(SWT.DEL);
		rmvItem.setEnabled(sel != null && sel.length > 0);
		rmvItem.addSelectionListener(new RemoveRowListener(this));
	}

}
