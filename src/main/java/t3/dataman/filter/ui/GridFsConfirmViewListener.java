/*
 * Keeps the reloadable "gridfs_confirm_view" setting in step with a menu item's check state each
 * time the item is selected. Checked and unchecked are stored asymmetrically.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.settings.AppSettings;

class GridFsConfirmViewListener extends SelectionAdapter
{
    final MenuItem menuItem;

    final AddMenuListener owner;


    GridFsConfirmViewListener(AddMenuListener owner, MenuItem menuItem)
    {
        this.owner = owner;
        this.menuItem = menuItem;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        if (menuItem.getSelection()) {
            // When checked, the key is removed instead of set to 1, so checked is represented by
            // the key's absence and only unchecked writes an explicit 0.
            AppSettings.getInstance().getReloadableSettings().remove("gridfs_confirm_view");
        }
        else {
            AppSettings.getInstance().getReloadableSettings().put("gridfs_confirm_view", 0);
        }
    }
}
