/*
 * Keeps a button's enabled state in step with the selection in the panel's second table, checked
 * again on each selection event.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TableItem;

import app.utils.ArrayUtils;

class SelectionButtonUpdater extends SelectionAdapter {

  final Button button;
  final ComparisonPanel owner;

  SelectionButtonUpdater(ComparisonPanel owner, Button button) {
    this.owner = owner;
    this.button = button;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    final TableItem[] tableItems = owner.secondTable.getSelection();

    // With no selected rows, whether null or empty, the button is disabled. One row, or several
    // such as three, enables it.
    if (ArrayUtils.isArrayNullOrEmpty(tableItems)) {
      button.setEnabled(false);
    } else if (tableItems.length == 1) {
      button.setEnabled(true);
    } else {
      button.setEnabled(true);
    }

  }
}
