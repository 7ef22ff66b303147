/*
 * Puts BinaryDialog's type combo back to its last accepted text when focus leaves without a
 * committed choice, discarding half-typed text.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ComboFocusListener extends FocusAdapter {

  final BinaryDialog dialog;

  ComboFocusListener(BinaryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void focusGained(FocusEvent e) {
    dialog.lastTypeText = dialog.typeCombo.getText();
  }

  @Override
  public void focusLost(FocusEvent e) {
    if (!dialog.comboSelected) {
      dialog.typeCombo.setText(dialog.lastTypeText);
    }
  }

}
