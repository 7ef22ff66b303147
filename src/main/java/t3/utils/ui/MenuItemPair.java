/*
 * Holder that pairs a menu with a menu item; both are required, and a null fails at construction
 * with NullPointerException.
 */
package t3.utils.ui;

import com.google.common.base.Preconditions;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class MenuItemPair {
    public final Menu menu;
    public final MenuItem menuItem;

    public MenuItemPair(Menu menu, MenuItem menuItem) {
        Preconditions.checkNotNull(menu);
        Preconditions.checkNotNull(menuItem);

        this.menu = menu;
        this.menuItem = menuItem;
    }
}
