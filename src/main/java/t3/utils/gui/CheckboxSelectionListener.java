/*
 * Forwards each check box selection event to a consumer as the box's new Boolean state, read from
 * the control's checkBox at event time.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CheckboxSelectionListener extends SelectionAdapter {
  final BooleanControl control;
  final Consumer listener;
  CheckboxSelectionListener(BooleanControl control, Consumer listener) {
    this.control = control;
    this.listener = listener;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    listener.accept(control.checkBox.getSelection());
  }
}
