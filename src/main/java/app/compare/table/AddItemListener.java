/*
 * Routes a selection of the context menu's Add item to the panel's addItem, through the menu
 * builder that created it.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddItemListener extends SelectionAdapter {
  final ContextMenuBuilder parent;

  AddItemListener(ContextMenuBuilder parent) { this.parent = parent; }

  @Override
  public void widgetSelected(SelectionEvent e) {
    parent.owner.addItem();
  }
}
