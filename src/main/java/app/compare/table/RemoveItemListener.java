/*
 * Routes a selection of the context menu's Remove item to the panel's removeItem, through the menu
 * builder that created it.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveItemListener extends SelectionAdapter {
  final ContextMenuBuilder parent;

  RemoveItemListener(ContextMenuBuilder parent) {
    this.parent = parent;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    parent.owner.removeItem();
  }
}
