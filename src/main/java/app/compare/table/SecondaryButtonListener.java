/*
 * Runs the owning panel's secondary action on every selection of the attached widget, without
 * reading the event details.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryButtonListener extends SelectionAdapter {
  final ComparisonPanel owner;

  SecondaryButtonListener(ComparisonPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.performSecondaryAction();
  }
}
