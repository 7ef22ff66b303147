/*
 * Mirrors a menu item's check state into the reloadable application settings. Each time the item
 * is selected, it stores 1 under "gridfs_add_abs_path" if the item is checked and 0 if not, so the
 * stored value follows the item's state after every click.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.settings.AppSettings;

class GridFsAbsPathListener extends SelectionAdapter
{

    final MenuItem menuItem;

    final AddMenuListener owner;


    GridFsAbsPathListener(AddMenuListener owner, MenuItem menuItem)
    {
        this.owner = owner;
        this.menuItem = menuItem;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        if (menuItem.getSelection()) {
            AppSettings.getInstance().getReloadableSettings().put("gridfs_add_abs_path", 1);
        }
        else {
            AppSettings.getInstance().getReloadableSettings().put("gridfs_add_abs_path", 0);
        }
    }
}
