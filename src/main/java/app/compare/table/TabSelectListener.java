/*
 * Switches the panel's tab folder to the tab at index 1, the second tab, whenever the attached
 * widget is selected.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectListener extends SelectionAdapter {
  final ComparisonPanel owner;

  TabSelectListener(ComparisonPanel owner) { this.owner = owner; }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.tabFolder.setSelection(1);
  }
}
