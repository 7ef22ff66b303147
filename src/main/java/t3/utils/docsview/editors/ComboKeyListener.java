/*
 * Clears BinaryDialog.comboSelected on every key press in the type combo, so typed text counts as
 * uncommitted until a list pick or Enter.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ComboKeyListener extends KeyAdapter {

  final BinaryDialog dialog;

  ComboKeyListener(BinaryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    dialog.comboSelected = false;
    super.keyPressed(e);
  }

}
