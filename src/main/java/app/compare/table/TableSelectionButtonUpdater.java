/*
 * Enables or disables a button according to the current selection in the panel's main table,
 * checked again on each selection event.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TableItem;

import app.utils.ArrayUtils;

class TableSelectionButtonUpdater extends SelectionAdapter {
  final Button button;
  final ComparisonPanel owner;

  TableSelectionButtonUpdater(ComparisonPanel owner, Button button) {
    this.owner = owner;
    this.button = button;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    final TableItem[] tableItems = owner.table.getSelection();

    // A null or empty selection disables the button. A single row, or several such as two, enables
    // it.
    if (ArrayUtils.isArrayNullOrEmpty(tableItems)) {
      button.setEnabled(false);
    } else if (tableItems.length == 1) {
      button.setEnabled(true);
    } else {
      button.setEnabled(true);
    }

  }
}
