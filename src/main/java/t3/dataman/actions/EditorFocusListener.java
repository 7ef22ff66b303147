package t3.dataman.actions;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Calls the owning CollationPanel's onInteract hook whenever the panel's custom-collation checkbox
 * gains focus.
 */
class EditorFocusListener extends FocusAdapter {

  final CollationPanel owner;

  EditorFocusListener(CollationPanel owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e) {
    owner.onInteract();
  }
}
