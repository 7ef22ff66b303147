/*
 * Table key listener that moves focus to the filter box on MOD1+F (Ctrl, or Command on macOS),
 * cancelling the key's default handling even when there is no filter box.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class FilterFocusKeyListener extends KeyAdapter {

  final TableFilterComposite composite;
  FilterFocusKeyListener(TableFilterComposite composite) {
    this.composite = composite;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.keyCode == 'f' && (e.stateMask & SWT.MOD1) > 0) {
      e.doit = false;
      if (!SwtUtils.isNullOrDisposed(composite.filterText)) {
        composite.filterText.setFocus();
      }
    }
  }
}
