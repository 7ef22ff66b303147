/*
 * Handles toggles of the custom-collation checkbox: copies its checked state into the panel's
 * enabled flag, enables or disables every option control to match, and then notifies the panel's
 * change listeners.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class CustomToggleListener extends SelectionAdapter {

  final CollationPanel owner;

  final  Button button;

  final Composite composite;

  CustomToggleListener(CollationPanel owner,
                       Button button,
                       Composite composite) {

    this.owner = owner;
    this.button = button;
    this.composite = composite;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Getting the selection of a disposed widget would fail, so late events are ignored.
    if (button.isDisposed()) {
      return;
    }
    owner.enabled = button.getSelection();
    for (Control control : composite.getChildren()) {
      control.setEnabled(owner.enabled);
    }
    // While enabled, listeners receive the current document; after unchecking they receive empty.
    owner.notifyListeners();
  }
}
