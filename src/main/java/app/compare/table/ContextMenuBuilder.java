package app.compare.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.ActionMenuItem;

/**
 * Rebuilds the table context menu each time it opens so enablement matches the current selection.
 */
class ContextMenuBuilder extends MenuAdapter {
  final Menu menu;
  final ComparisonPanel owner;

  ContextMenuBuilder(ComparisonPanel owner, Menu menu) {
    this.owner = owner;
    this.menu = menu;
  }

  @Override
  public void menuShown(MenuEvent e) {
    // get the menu items
    MenuItem[] items = menu.getItems();

    // dispose each existing menu item
    for (MenuItem it : items) {
      it.dispose();
    }

    // get the table items
    TableItem[] selectedItems = owner.table.getSelection();

    {
      // add field
      ActionMenuItem addMenuItem = new ActionMenuItem(menu, SWT.NONE);
      addMenuItem.setText("&Add");
      // Add is always enabled, whether or not a row is selected.
      addMenuItem.setEnabled(true);
      addMenuItem.addSelectionListener(new AddItemListener(this));
    }

    {
      // delete field
      ActionMenuItem deleteMenuItem = new ActionMenuItem(menu, SWT.NONE);
      deleteMenuItem.setText("R&emove");
      // Shows Delete as the shortcut; the key itself is handled by the table's key listener.
      deleteMenuItem.setAccelerator(SWT.DEL);
      deleteMenuItem.setEnabled(selectedItems != null && selectedItems.length > 0);
      deleteMenuItem.addSelectionListener(new RemoveItemListener(this));
    }
  }
}
