/*
 * Adds a new item when the main table is double-clicked while no row is selected. If any row is
 * selected, the double-click does nothing.
 */
package app.compare.table;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import app.utils.ArrayUtils;

class DoubleClickOpenListener extends MouseAdapter {
  final ComparisonPanel owner;

  DoubleClickOpenListener(ComparisonPanel owner) {
    this.owner = owner;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
    if (ArrayUtils.isArrayNullOrEmpty(owner.table.getSelection())) {
      owner.addItem();
    }
  }
}
