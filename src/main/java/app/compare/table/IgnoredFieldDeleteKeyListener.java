/*
 * Removes the selected item from the owning panel when the Delete key is pressed on the control
 * this listens to.
 */
package app.compare.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class IgnoredFieldDeleteKeyListener extends KeyAdapter {
  final ComparisonPanel owner;

  IgnoredFieldDeleteKeyListener(ComparisonPanel owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    // Only the key code is compared and modifiers are not checked, so Shift+Delete also removes.
    if (e.keyCode == SWT.DEL) {
      owner.removeItem();
    }
  }

}
