package app.compare.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Removes the selected item when Delete is pressed on the table.
 */
class DeleteKeyListener2 extends KeyAdapter {
  final ComparisonPanel owner;

  DeleteKeyListener2(ComparisonPanel owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    // Other keys pass through untouched.
    if (e.keyCode == SWT.DEL) {
      owner.removeItem();
    }
  }

}
