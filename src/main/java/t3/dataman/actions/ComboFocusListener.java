/*
 * Calls the owning CollationPanel's onInteract hook whenever one of that panel's combos gains
 * focus.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ComboFocusListener extends FocusAdapter {

  final CollationPanel owner;

  ComboFocusListener(CollationPanel owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e) {
    owner.onInteract();
  }
}
