/*
 * Menu entry for one item: populate creates an ActionMenuItem with the stored label, enabled state
 * and optional accelerator, and attaches a MenuItemSelectionListener that runs action.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;

/**
 * Menu item.
 */
class MenuItemEntry implements MenuEntry {

  private final String label;

  private final boolean enabled;

  /**
   * Null means no accelerator is set on the item.
   */
  private final Integer accelerator;

  /**
   * Package-visible because MenuItemSelectionListener reads it when the item is selected.
   */
  final Runnable action;

  public MenuItemEntry(String label, boolean enabled, Integer accelerator, Runnable runnable) {
    this.label = label;
    this.enabled = enabled;
    this.accelerator = accelerator;
    this.action = runnable;
  }

  @Override
  public void populate(Menu menu) {
    MenuItem menuItem = new ActionMenuItem(menu, SWT.NONE);
    menuItem.setText(label);
    menuItem.setEnabled(enabled);
    if (accelerator != null) {
      menuItem.setAccelerator(accelerator);
    }

    menuItem.addSelectionListener(new MenuItemSelectionListener(this));
  }
}
