/*
 * Forwards every selection of the panel's custom-collation checkbox to the owning CollationPanel's
 * onInteract hook.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonSelectionListener extends SelectionAdapter {

  final CollationPanel owner;

  ButtonSelectionListener(CollationPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.onInteract();
  }
}
