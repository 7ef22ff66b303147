package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refresh the role view when the filter combo selection changes.
 */
class RefreshSelectionListener extends SelectionAdapter {
  final RolesPanel owner;

  RefreshSelectionListener(final RolesPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    // Any filter change reloads the roles from the server and clears any selection request.
    owner.refresh();
  }
}
