/*
 * Registered on the filter box; MOD1+F there moves focus back to the table, the reverse of
 * FilterFocusKeyListener, and cancels the default handling.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableFocusKeyListener extends KeyAdapter {

  final TableFilterComposite composite;
  TableFocusKeyListener(TableFilterComposite composite) {
    this.composite = composite;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.keyCode == 'f' && (e.stateMask & SWT.MOD1) > 0) {
      e.doit = false;
      composite.table.setFocus();
    }
  }
}
