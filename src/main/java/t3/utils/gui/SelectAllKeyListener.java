/*
 * Selects every table row on MOD1+A in either letter case and cancels the default handling;
 * installSelectAllListener registers it on the table.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.pmw.tinylog.Logger;

class SelectAllKeyListener extends KeyAdapter {

  final TableFilterComposite composite;
  SelectAllKeyListener(TableFilterComposite composite) {
    this.composite = composite;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if ((e.stateMask & SWT.MOD1) > 0 && (e.keyCode == 'A' || e.keyCode == 'a')) {
      Logger.debug("Select all");
      composite.table.selectAll();
      e.doit = false;
    }
  }
}
