package t3.dataman.roles;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * When the roles table gains focus, let the app window adapt to the roles panel.
 */
class FocusActivationListener extends FocusAdapter {
  final RolesPanel owner;

  FocusActivationListener(final RolesPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void focusGained(final FocusEvent e) {
    // Lets the app window configure itself for roles whenever the table gets focus.
    owner.activateAppWindow();
  }
}
