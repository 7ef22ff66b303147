/*
 * Rebuilds a check-box menu each time it is shown, so every opening reflects the current
 * reloadable settings. Two items read integer settings where 1 means checked, and the third is
 * checked only while the gridfs_confirm_view key is absent. Each item gets its own selection
 * listener, built from this listener and the item.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.settings.AppSettings;

class AddMenuListener
	extends MenuAdapter
{
	final Menu menu;
	final GridFsView owner;

	AddMenuListener(GridFsView owner, Menu menu) {
		super();
		this.owner = owner;
		this.menu = menu;
	}


	@Override
	public void menuShown(MenuEvent e) 
	{ 
		// Remove all items
		for (MenuItem item : menu.getItems() ) {
			// Disposing the previous items first keeps repeated openings from stacking duplicate
			// entries.
			item.dispose();
		}

		// Create absolute path item
		MenuItem useAbsPath = new MenuItem(this.menu, SWT.CHECK);
		useAbsPath.setText("&Add with absolute paths");

		int val = AppSettings.getInstance().getReloadableSettings().get("gridfs_add_abs_path");
		useAbsPath.setSelection(val == 1 ? true : false);

		useAbsPath.addSelectionListener(new GridFsAbsPathListener(this, useAbsPath));


		// Create replace item
		MenuItem replaceExists = new MenuItem(this.menu, SWT.CHECK);
		replaceExists.setText("&Replace existing files with same name");

		val = AppSettings.getInstance().getReloadableSettings().get("gridfs_replace");
		replaceExists.setSelection(val == 1 ? true : false);
		replaceExists.addSelectionListener(new GridFsReplaceListener(this, replaceExists));


		// Add separator
		new MenuItem(this.menu, SWT.SEPARATOR);


		// Create confirm item
		MenuItem confirmView = new MenuItem(this.menu, SWT.CHECK);
		confirmView.setText("Confirm before &viewing a file");
		// The setting's absence means confirmation is on; for example, once the key exists the
		// item opens unchecked.
		confirmView.setSelection(!AppSettings.getInstance().getReloadableSettings().contains("gridfs_confirm_view"));
		confirmView.addSelectionListener(new GridFsConfirmViewListener(this, confirmView));
	}
}
