/*
 * Runs the Runnable of its MenuItemEntry on each selection; MenuItemEntry attaches one of these to
 * every item it creates.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MenuItemSelectionListener extends SelectionAdapter {

  final MenuItemEntry entry;

  MenuItemSelectionListener(MenuItemEntry menuItemEntry) {
    entry = menuItemEntry;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    entry.action.run();
  }
}
