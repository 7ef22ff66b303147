/*
 * Rebuilds its menu each time the menu is shown. The menu gets one removal entry, which is enabled
 * only while the fields table has a selection and which runs RemoveFieldAction.
 */
package t3.dataman.index;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.ActionMenuItem;

class RemoveFieldMenu extends MenuAdapter {
	final Menu menu;
	final IndexEditor view;

	RemoveFieldMenu(final IndexEditor view, final Menu menu) {
		this.view = view;
		this.menu = menu;
	}

	@Override
	public void menuShown(final MenuEvent e) {
		final MenuItem[] items = this.menu.getItems();
		// Old items are disposed first; without this, every showing would add another entry.
		for (final MenuItem item : items) {
			item.dispose();
		}

		final ActionMenuItem remove = new ActionMenuItem(this.menu, 0);
		remove.setText("Remove Field");
		remove.setAccelerator(SWT.DEL);

		final TableItem[] selected = this.view.fieldsTable.getSelection();
		remove.setEnabled((selected != null) && (selected.length > 0));
		remove.addSelectionListener(new RemoveFieldAction(this));
	}
}
